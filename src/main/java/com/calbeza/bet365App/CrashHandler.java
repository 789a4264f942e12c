package com.calbeza.bet365App;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calbeza.auth.error.AuthenticationRuntimeException;
import com.calbeza.bet365App.utils.GTRuntimeInfo;
import com.calbeza.logging.builder.LegacyParamsBuilder;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.error.AfterAppRestartException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
  * <b>Overview:</b><br>
  * Catch all unhandled exceptions
  * <p/>
  * This class is responsible for catching all unhandled exceptions and collecting information that will
  * help with debugging and fixing the error.
  * User information will only be sent if the flag sendLog is set to true.
  */
public final class CrashHandler
	implements Thread.UncaughtExceptionHandler
{

	public static final String IS_ALREADY_RESTARTED_KEY = "IS_ALREADY_RESTARTED_KEY";
	public static final String LOG_NO_MESSAGE_PROVIDED = "No message.";
	private static final String UNCAUGHT_EXCEPTION = "App Crash.";

	protected static final String LINE_SEPARATOR = System.lineSeparator();
	protected static final String DOUBLE_LINE_SEPARATOR = LINE_SEPARATOR + LINE_SEPARATOR;

	/* reference to context */
	protected final Context myContext;

	/** Determine whether the log should be dispatched or not */
	protected boolean sendLog = false;

	/** URL used for the current thread in case an exception is thrown. */
	protected String url = null;

	/** Reason of application termination */
	protected String reason;

	/** Whether or not to exit when an exception is not handled */
	protected boolean exitOnUncaughtException = true;


	/**
	 * Captured once, when the class loads.
	 */
	private static GTRuntimeInfo runtimeInfo = GTRuntimeInfo.get();

	/**
	 * Static, so it is shared by all handler instances; initCrashState sets it from the launching
	 * intent.
	 */
	public static boolean isAlreadyRestarted = false;

	/* initialise instance/reference to context */
	public CrashHandler(final Context context)
	{
		myContext = context;
	}

	/**
	 * Generates the crash report.
	 *
	 * @param exception The unhandled exception
	 */
	public static StringBuilder getErrorReport(final Throwable exception)
	{
		StringBuilder report = new StringBuilder();
		StringWriter sw = new StringWriter();
		// printStackTrace also writes the cause chain, so nested causes appear in the report.
		exception.printStackTrace(new PrintWriter(sw));

		report.append(LINE_SEPARATOR)
				.append("************ EXCEPTION MESSAGE ************")
				.append(LINE_SEPARATOR)
				.append(exception.getMessage())
				.append(DOUBLE_LINE_SEPARATOR);

		report.append("************ CAUSE OF ERROR ************")
			.append(LINE_SEPARATOR)
			.append(sw.toString())
			.append(DOUBLE_LINE_SEPARATOR);

		report.append("************ DEVICE INFORMATION ***********")
			.append(LINE_SEPARATOR)
			.append("Brand: ")
			.append(Build.BRAND)
			.append(LINE_SEPARATOR)
			.append("Device: ")
			.append(Build.DEVICE)
			.append(LINE_SEPARATOR)
			.append("Model: ")
			.append(Build.MODEL)
			.append(LINE_SEPARATOR)
			.append("Id: ")
			.append(Build.ID)
			.append(LINE_SEPARATOR)
			.append("Product: ")
			.append(Build.PRODUCT)
			.append(LINE_SEPARATOR)
			.append("Locale: ")
			.append(Locale.getDefault())
			.append(DOUBLE_LINE_SEPARATOR);

		report.append("************ FIRMWARE ************")
			.append(LINE_SEPARATOR)
			.append("SDK: ")
			.append(Build.VERSION.SDK_INT)
			.append(LINE_SEPARATOR)
			.append("Release: ")
			.append(Build.VERSION.RELEASE)
			.append(LINE_SEPARATOR)
			.append("Incremental: ")
			.append(Build.VERSION.INCREMENTAL)
			.append(DOUBLE_LINE_SEPARATOR);

		report.append("*********** RUNTIME INFO *********")
			.append(LINE_SEPARATOR)
			.append(runtimeInfo.getFreeMemoryAsStr()).append(LINE_SEPARATOR)
			.append(runtimeInfo.getTotalMemAsStr()).append(LINE_SEPARATOR)
			.append(runtimeInfo.getMaxMemoryAsStr()).append(LINE_SEPARATOR)
			.append(runtimeInfo.getMaxCoresAsStr()).append(LINE_SEPARATOR)
			.append(runtimeInfo.getUptimeDurationAsStr())
			.append(DOUBLE_LINE_SEPARATOR);

		// Build details are fixed text here, not read from the running build.
		report.append("*********** BUILD_CONFIG INFO **************")
			.append(LINE_SEPARATOR)
			.append("Flavor: BingoExampleLive")
			.append(LINE_SEPARATOR)
			.append("APP_ID: com.example.bingoapp")
			.append(LINE_SEPARATOR)
			.append("Build_type: release")
			.append(LINE_SEPARATOR)
			.append("Environment: Live")
			.append(LINE_SEPARATOR)
			.append("Product: Bingo")
			.append(LINE_SEPARATOR)
			.append("Has_Debug: false")
			.append(LINE_SEPARATOR)
			.append("Has_Association Editor: false")
			.append(LINE_SEPARATOR);

		if ("Live".equals("DEV"))
		{
			report.append("Developer_name: NA").append(LINE_SEPARATOR);
		}

		return report;
	}

	public static void initCrashState(Intent intent)
	{
		if(intent == null)
		{
			isAlreadyRestarted = false;
		}
		else
		{
			// restartApp puts true in this extra, so the relaunched app knows it has already
			// restarted once.
			isAlreadyRestarted = intent.getBooleanExtra(IS_ALREADY_RESTARTED_KEY, false);
		}
	}

	/**
	 * Generates the intent used to start the GTExceptionViewActivity to display the crash report
	 *
	 * @param error     The crash report generated.
	 * @param reason    The reason of application termination, if any.
	 * @param exception The unhandled exception
	 * @return The built intent.
	 */
	protected final Intent generateIntent(final String error, String reason,
			Throwable exception)
	{

		Intent i = new Intent(myContext, GTExceptionViewActivity.class);
		// Create brand new task
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Clear the existing task
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Keep the error view out of the history stack
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// Exclude from recent activities
		i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// add errors
		i.putExtra("error", error);
		i.putExtra("reason", reason);

		// Added only when set; refreshValues clears it at the start of each crash.
		if (url != null)
		{
			i.putExtra("url", url);
		}
		// The legacy builder takes the report text, the other builder takes the throwable itself.
		if (sendLog)
		{
			final String content;
			if(GTGamingApplication.getLogger().isUseLegacyApi())
			{
				content = ((LegacyParamsBuilder)GTGamingApplication.getLogger().getLoggerLib().getLogParamsBuilder())
					.build(UNCAUGHT_EXCEPTION, error);
			}
			else
			{
				content = GTGamingApplication.getLogger().getLoggerLib()
					.getLogParamsBuilder().build(UNCAUGHT_EXCEPTION, exception);
			}
			i.putExtra("log", content);
		}

		// Always sent, so the receiver sees false explicitly when no log is attached.
		i.putExtra("sendLog", sendLog);
		return i;
	}

	/**
	 * Will intercept a reason from the exception, if a GTAppClosedException is found in its chain.
	 *
	 * @param exception The exception
	 */
	protected final void interceptReason(final Throwable exception)
	{
		// The exception is looked for anywhere in the cause chain.
		if (Utils.get().findExceptionInChain(exception, GTAppClosedException.class) != null)
		{
			this.reason = ((GTAppClosedException) Utils.get().findExceptionInChain(exception, GTAppClosedException.class)).getGTReason();
			// Logs are not sent for these exceptions.
			this.sendLog = false;
		}
	}

	/**
	 * Resets the crash state so that values from a previous exception are not reused.
	 */
	protected final void refreshValues()
	{
		// Sending is on by default for each crash; only interceptReason turns it off.
		this.sendLog = true;
		this.url = null;
		this.reason = null;
	}

	public final void restartApp()
	{
		Intent intent = new Intent(myContext, MainPanelActivity.class);
		intent.putExtra(IS_ALREADY_RESTARTED_KEY, true);
		// Starting an activity from a non-activity context needs NEW_TASK; CLEAR_TASK drops the
		// old back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		myContext.startActivity(intent);
		// Ends the crashing process immediately after the relaunch is requested.
		System.exit(0);
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable exception)
	{
		// Restarts at most once; the same exception after a restart falls through to the crash
		// report.
		if((exception instanceof AfterAppRestartException
				|| exception instanceof AuthenticationRuntimeException)
				&& !isAlreadyRestarted)
		{
			restartApp();
		}
		else
		{
			// Must run before interceptReason, or resetting sendLog to true would undo the false
			// it sets.
			refreshValues();

			StringBuilder error = getErrorReport(exception);

			// Intercept a reason from the exception if there is one
			interceptReason(exception);

			// The reason is added to the report text and is also passed on separately in the
			// intent.
			if (this.reason != null && !this.reason.equals(""))
			{
				error.append(this.reason);
			}

			Intent i = generateIntent(error.toString(), this.reason, exception);

			myContext.startActivity(i);

			if (exitOnUncaughtException)
			{
				//Kill the current process
				android.os.Process.killProcess(android.os.Process.myPid());
				// Only reached if killProcess returns.
				System.exit(10);
			}
		}

	}
}
