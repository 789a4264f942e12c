/*
 * Acts as the application base and holds process-wide static state: the application context
 * through a weak reference, a settings store, a location policy, three coordinators and a content
 * manager. The Class fields let a subclass choose, before or during onCreate, which home,
 * promotions and content manager classes are built by reflection. onCreate wires everything in a
 * fixed order. The context comes first because initPrefs reads it. AppPreferences is set up before
 * the logger reads its legacy flag. The event bus is set up before anything posts to it. The
 * coordinators are built in dependency order. Static getters return null, or for getContext throw,
 * until onCreate has assigned their fields.
 */
package com.calbeza.bet365App;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.bet365App.analytics.AnalyticsEventHandler;
import com.calbeza.bet365App.analytics.AnalyticsProvider;
import com.calbeza.bet365App.analytics.AnalyticsUrlInterceptor;
import com.calbeza.bet365App.analytics.AppEventForwarder;
import com.calbeza.bet365App.controllers.HomeFragment;
import com.calbeza.bet365App.controllers.HomeGamesFragment;
import com.calbeza.bet365App.controllers.PromotionsPageFragment;
import com.calbeza.bet365App.coordinators.AuthCoordinator;
import com.calbeza.bet365App.coordinators.GameLaunchCoordinator;
import com.calbeza.bet365App.coordinators.GTWebViewCoordinator;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.bet365App.managers.ContentManager;
import com.calbeza.bet365App.model.location.AlwaysCheckPolicy;
import com.calbeza.bet365App.model.location.LocationPolicy;
import com.calbeza.bet365App.model.location.NeverCheckPolicy;
import com.calbeza.bet365App.model.userlocation.UserLocationData;
import com.calbeza.bet365App.providers.GooglePayProvider;
import com.calbeza.bet365App.support.PicassoInitializer;
import com.calbeza.bet365App.utils.SharedPrefsStringStore;
import com.calbeza.bet365App.utils.StringStore;
import com.calbeza.net.cookiemgr.AppCookieManager;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.analytics.AnalyticsConfig;
import com.calbeza.sharedresources.analytics.AnalyticsManager;
import com.calbeza.sharedresources.analytics.AnalyticsService;
import com.calbeza.sharedresources.analytics.DefaultEventContext;
import com.calbeza.sharedresources.analytics.DefaultEventValidator;
import com.calbeza.sharedresources.eventbus.EventBusManager;
import com.calbeza.sharedresources.eventbus.EventBusProvider;
import com.calbeza.sharedresources.eventbus.EventBusWrapper;
import com.calbeza.sharedresources.imageloader.ImageLoader;
import com.calbeza.bet365BingoApp.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

/**
 * Extend the application class so that we can provide a 'current' build-level context.
 */
public class GTGamingApplication extends GTBaseApplication
{
    /**
     * This is assigned in initPrefs, so getSettings returns null before onCreate reaches that
     * step.
     */
    private static SharedPrefsStringStore prefs;
    /**
     * getContext dereferences this without a check, so it must be assigned first, which onCreate
     * does before initPrefs. The weak reference keeps this static from holding the context alive.
     */
    private static WeakReference<Context> context;
    private static final String SETTINGS_PREFS_FILENAME = "SettingsPrefs";
    private static LocationPolicy locationPolicy;

    @Keep private AuthenticationManager auth;
    @Keep private GooglePayProvider googlePayProvider;
    /**
     * These public statics are replaced whenever setupCoordinators or setupManagers runs again.
     */
    public static AuthCoordinator modalViewCoordinator;
    public static GTWebViewCoordinator webViewCoordinator;
    public static GameLaunchCoordinator gameLaunchCoordinator;
    public static ContentManager contentRequestManager;
    /**
     * A subclass may replace these defaults. contentRequestManagerClass must change before
     * super.onCreate, because setupManagers reads it there.
     */
    static Class contentRequestManagerClass = ContentManager.class;
    static Class homePageClass = HomeGamesFragment.class;
    static Class promotionsPageClass = PromotionsPageFragment.class;


    public static Context getContext()
    {
        return context.get();
    }


    public static Class getHomePageClass()
    {
        return homePageClass;
    }


    /**
     * This needs a public no-argument constructor; reflection failures are swallowed and give
     * null. A class that is not a HomeFragment would throw ClassCastException, which is not
     * caught.
     */
    public static HomeFragment getHomePageViewController()
    {
        HomeFragment fragment = null;

        try
        {
            fragment = (HomeFragment) homePageClass.getConstructor().newInstance();
        }
        catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ignored) {}

        return fragment;
    }


    public GTGamingApplication getGTGamingApplication() {
        return this;
    }

    public GooglePayProvider getGooglePayProvider() {
        return googlePayProvider;
    }

    public static LocationPolicy getLocationPolicy()
    {
        return locationPolicy;
    }


    public static Logger getLogger()
    {
        return Logger.getLogger();
    }


    @Override
    public Bundle getPromotionPageBundle()
    {
        // The base returns null; subclasses such as GTBingoApplication build the Bundle with the
        // promotions URL.
        return null;
    }


    /**
     * Unlike the bingo override, this base version sets no arguments on the fragment; a reflection
     * failure returns null.
     */
    public Fragment getPromotionsPageViewController()
    {
        Fragment fragment = null;

        try
        {
            fragment = (Fragment) promotionsPageClass.getConstructor().newInstance();
        }
        catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ignored) {}

        return fragment;
    }


    public static Class getPromotionsPageClass()
    {
        return promotionsPageClass;
    }


    public static StringStore getSettings()
    {
        return prefs;
    }


    private void initPrefs()
    {
        // Settings are stored in the private "SettingsPrefs" file and wrapped as a StringStore for
        // getSettings.
        SharedPreferences sp = getContext().getSharedPreferences(SETTINGS_PREFS_FILENAME, Context.MODE_PRIVATE);
        prefs = new SharedPrefsStringStore(sp);

        // AppPreferences must be initialised here, before setupLogger reads getLoggerLegacyAPI.
        AppPreferences.init(getApplicationContext());
    }


    public static void setContext(Context aContext)
    {
        context = new WeakReference<>(aContext);
    }


    private void setDefaultUncaughtExceptionHandler()
    {
        // This replaces the default handler for every thread in the process with CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext()));
    }


    private void setupAnalytics()
    {
        AnalyticsService service = AnalyticsManager.get();
        AnalyticsConfig config = AnalyticsManager.getConfig();

        // One DefaultEventContext is shared by the interceptor, the handler, the validator and the
        // config, so all of them read and write the same event context.
        DefaultEventContext ctx = new DefaultEventContext();
        AnalyticsUrlInterceptor interceptor = new AnalyticsUrlInterceptor(service, ctx, UserLocationData.getInstance());
        AnalyticsEventHandler handler = new AnalyticsEventHandler(service, interceptor, ctx);

        config.injectAnalyticsEventContext(ctx);
        config.injectAnalytics(new AnalyticsProvider(this));
        config.injectUrlInterceptor(interceptor);
        config.injectValidator(new DefaultEventValidator(ctx));
        config.injectAnalyticsHandler(handler);

        // Push registration uses the sender id from the app's string resources.
        service.registerPush(getApplicationContext().getString(R.string.ll_gcm_sender_id));
        new AppEventForwarder(handler).register();
    }


    private void setupAuthentication()
    {
        auth = AuthenticationManager.get();
        auth.integration(this);
        // This adapts the authentication library's logger to the app logger, mapping each severity
        // through its logLevel with Logger.Severity.getBy.
        auth.setLogger(new com.calbeza.auth.interfaces.Logger()
        {
            @Override
            public final void log(Severity aSeverity, String aMessage, Throwable aThrowable)
            {
                GTGamingApplication.getLogger().log(Logger.Severity.getBy(aSeverity.logLevel), aMessage, aThrowable);
            }
        });
    }


    /**
     * Set up the 'current' version of coordinator.
     */
    public static void setupCoordinators()
    {
        // The order follows the constructor dependencies: the auth coordinator takes the web view
        // coordinator, and game launch takes both.
        webViewCoordinator = new GTWebViewCoordinator();
        modalViewCoordinator = new AuthCoordinator(webViewCoordinator);
        gameLaunchCoordinator = new GameLaunchCoordinator(modalViewCoordinator, webViewCoordinator);
    }


    private void setupEventBus()
    {
        EventBusManager.getConfig().injectEventBus(new EventBusWrapper());
    }


    private void setupGooglePayProvider()
    {
        this.googlePayProvider = new GooglePayProvider(getContext());
    }


    private void setupImageLoader()
    {
        ImageLoader.set(new PicassoInitializer(this));
    }


    static void setupLocationPolicy()
    {
        // The condition compares two fixed strings that differ, so locationPolicy is always set to
        // a NeverCheckPolicy.
        if ("Bet365".equals("GooglePlay"))
        {
            locationPolicy = new AlwaysCheckPolicy();
        }
        else
        {
            locationPolicy = new NeverCheckPolicy();
        }
    }


    private void setupLogger()
    {
        Logger logger = new Logger(AppConfiguration.get());

        // The logger's legacy API flag comes from AppPreferences, which initPrefs must already
        // have initialised.
        boolean isLegacyEnabled = AppPreferences.getLoggerLegacyAPI();
        logger.setUseLegacyApi(isLegacyEnabled);
    }


    public static void setupManagers()
    {
        try
        {
            // If reflection fails, the exception is swallowed and contentRequestManager keeps its
            // previous value, which is null on first startup.
            contentRequestManager = (ContentManager) contentRequestManagerClass.getConstructor().newInstance();
        }
        catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ignored) {}
    }


    @Override
    public void onConfigurationChanged(Configuration aNewConfig)
    {
        super.onConfigurationChanged(aNewConfig);
        // The new orientation is posted on the event bus; this relies on setupEventBus having run
        // in onCreate.
        EventBusManager.get().post(new EventBusProvider.ActivityEvents.OrientationEvent(aNewConfig.orientation));
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
        // The context is assigned before initPrefs and setupGooglePayProvider, which both read it
        // through getContext.
        context = new WeakReference<>(getApplicationContext());
        setDefaultUncaughtExceptionHandler();
        Utils.get().init(this.getApplicationContext());

        initPrefs();

        setupEventBus();
        AppCookieManager.getInstance(this);

        setupLogger();
        setupAuthentication();
        setupImageLoader();
        setupManagers();
        setupCoordinators();
        setupAnalytics();
        setupLocationPolicy();
        setupGooglePayProvider();
    }


    /**
     * In this class the override does nothing, so no language restriction is applied.
     */
    @Override
    public void restrictLanguages(Context context){

    }
}
