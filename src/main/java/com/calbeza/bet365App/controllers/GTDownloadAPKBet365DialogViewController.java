/*
 * Shows a dialog that downloads an APK from the URL in its arguments and then opens the system
 * installer for it. A tap on download checks write-storage permission, then disables the button,
 * enqueues a DownloadManager request and registers a receiver for download completion. On success
 * the receiver starts the install, and in every completion case it unregisters itself and posts an
 * event. A disabled download button doubles as the download-in-progress flag: cancel uses it to
 * decide whether to remove a download, and it is saved and restored across recreation.
 */
package com.calbeza.bet365App.controllers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.BaseDialogFragment;
import com.calbeza.sharedresources.eventbus.EventBusManager;
import com.calbeza.sharedresources.eventbus.Subscriber;
import com.calbeza.sharedresources.permissions.Permission;
import com.calbeza.sharedresources.permissions.PermissionCallback;
import com.calbeza.sharedresources.widgets.LoadingButton;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;

public class GTDownloadAPKBet365DialogViewController extends BaseDialogFragment implements Subscriber {
    private static final String URI_FILE_PROTOCOL = "file://";
    private static final String PROVIDER_SUFFIX = ".provider";
    private static final String MIME_PACKAGE_TYPE = "application/vnd.android.package-archive";
    private static final String PLACEHOLDER = "{0}";
    private Unbinder unbinder;
    private String downloadURL;
    private String downloadAppName;

    /**
     * Registered on the application context in enqueueDownload and unregistered inside
     * processDownloadReceiver after the first completion broadcast it handles.
     */
    private final BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            processDownloadReceiver(context, intent);
        }
    };

    @BindView(R.id.download_button)
    protected LoadingButton downloadButton;

    @BindView(R.id.cancel_button)
    Button cancelButton;

    /**
     * Asks for a visible notification, a listing in the system Downloads UI and a file in the
     * public Downloads directory, over mobile or Wi-Fi, and the MIME type marks the file as an
     * installable package.
     */
    private DownloadManager.Request buildDownloadManagerRequest(Uri downloadURI) {
        DownloadManager.Request request = new DownloadManager.Request(downloadURI);

        request.setTitle(downloadURI.getPath());
        request.setMimeType(MIME_PACKAGE_TYPE);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        return request;
    }

    private void cancelDownload() {
        // Acts only while a download is running, which this class tracks as the download button
        // being disabled.
        if (!downloadButton.isEnabled()) {
            DownloadManager.Query query = new DownloadManager.Query();

            Cursor cur = getDownloadManager().query(query);
            // Only the first row of the cursor is removed
            if (cur != null && cur.moveToFirst()) {
                long id = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_ID));
                if (id != -1) {
                    getDownloadManager().remove(id);
                }
            }
        }
    }

    /**
     * Creates a bundle with the parameters for the dialog.
     *
     * @param downloadURL     The url of the apk to be downloaded.
     * @param title           The download title.
     * @param detailedText    The download description.
     * @param downloadAppName The app name shown in the dialog, or null for the generic text.
     * @return A bundle to be passed to {@link #newInstance(Bundle)}.
     */
    public static Bundle createBundle(String downloadURL, String title, String detailedText, String downloadAppName) {
        // The keys read back in onCreate must match these exact strings.
        Bundle data = new Bundle();
        data.putString("downloadURL", downloadURL);
        data.putString("downloadTitle", title);
        data.putString("downloadDescription", detailedText);
        data.putString("downloadAppName", downloadAppName);
        return data;
    }

    private void download() {
        downloadButton.setEnabled(false);
        downloadButton.setLoading(true);
        enqueueDownload();
    }

    private Context getAppContext() {
        return GTGamingApplication.getContext();
    }

    private String getAppPackageName() {
        return getAppContext().getPackageName();
    }

    private void handlePermissions() {
        // Disabled at once so that a second tap cannot start another permission check while one is
        // open.
        downloadButton.setEnabled(false);
        boolean permissionRequestPending = checkPermission(Permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public final void onGranted() {
                download();
            }

            @Override
            public final void onDenied() {
                dismiss();
            }
        });

        // When checkPermission returns false the download starts at once; otherwise the callback
        // either starts it or dismisses the dialog.
        if (!permissionRequestPending) {
            download();
        }
    }

    public static GTDownloadAPKBet365DialogViewController newInstance(final Bundle settings) {

        GTDownloadAPKBet365DialogViewController dialogViewController = new GTDownloadAPKBet365DialogViewController();
        // Passing settings as fragment arguments lets onCreate read them again when the system
        // recreates the fragment.
        dialogViewController.setArguments(settings);

        return dialogViewController;
    }

    private void processDownloadReceiver(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // The receiver's filter is not tied to an id, so the finished download's id comes from
            // the broadcast, and a missing extra falls back to 0.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = getDownloadManager().query(query);
            if (c != null && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                // Only a successful status leads to the installer, while other statuses still
                // unregister and post the completion event below.
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    startInstallActivity(uriString);
                }
            }
            // After this, further completion broadcasts go unhandled until enqueueDownload
            // registers the receiver again.
            context.unregisterReceiver(onComplete);
            notifyDownloadCompleted();
        }
    }

    private void startInstallActivity(String uriString) {
        String installPath = uriString.startsWith(URI_FILE_PROTOCOL)
                ? uriString.substring(URI_FILE_PROTOCOL.length())
                : uriString;
        File f = new File(installPath);
        Uri packageFileURI;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            packageFileURI = FileProvider.getUriForFile(
                    getAppContext(),
                    getAppPackageName() + PROVIDER_SUFFIX, f);
        } else {
            packageFileURI = Uri.fromFile(f);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(packageFileURI, MIME_PACKAGE_TYPE);
        // NEW_TASK is needed because the activity starts from the application context, and the
        // read grant lets the installer open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getAppContext().startActivity(intent);
    }

    @Override
    protected void customiseLayout(View view) {
        // Binding here fills downloadButton and cancelButton, and onDestroyView releases them
        // through unbinder.
        unbinder = ButterKnife.bind(this, view);

        final String title;
        final String body;
        // A null or empty app name selects the generic strings; otherwise every "{0}" in the
        // templates is replaced, so a template "Get {0}" with the name "App" becomes "Get App".
        if (downloadAppName == null || downloadAppName.isEmpty()) {
            title = getString(R.string.download_dialog_title);
            body = getString(R.string.download_dialog_body);
        } else {
            title = getString(R.string.download_dialog_app_name_title).replace(PLACEHOLDER, downloadAppName);
            body = getString(R.string.download_dialog_app_name_body).replace(PLACEHOLDER, downloadAppName);
        }

        TextView titleTextView = (TextView) view.findViewById(R.id.title_text);
        titleTextView.setText(title);
        TextView bodyTextView = (TextView) view.findViewById(R.id.sub_title_text);
        bodyTextView.setText(body);
    }

    protected void enqueueDownload() {
        Uri downloadURI = Uri.parse(downloadURL);
        getAppContext().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        getDownloadManager().enqueue(buildDownloadManagerRequest(downloadURI));
        notifyDownloadInitiated();
    }

    DownloadManager getDownloadManager() {
        return (DownloadManager) getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    protected int getLayout() {
        return R.layout.download_dialog;
    }

    @Override
    public String getTAG() {
        return this.getClass().getCanonicalName();
    }

    @Subscribe
    public void handleOnDownloadCompleted(GameEvents.Launch.LaunchFailed ignoredEvent) {
        dismiss();
    }

    protected void notifyDownloadCompleted() {
        EventBusManager.get().post(new GameEvents.Launch.LaunchFailed());
    }

    protected void notifyDownloadInitiated() {
        // Posted as soon as the request is enqueued, not when the file arrives.
        EventBusManager.get().post(new GameEvents.Launch.LaunchSucceeded());
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancel() {
        cancelDownload();
        dismiss();
    }

    @OnClick(R.id.download_button)
    public void onClickDownload() {
        handlePermissions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.b365dialog);
        // getArguments() must be non-null here, which holds when the dialog comes from newInstance
        // with a bundle.
        downloadURL = getArguments().getString("downloadURL");
        downloadAppName = getArguments().getString("downloadAppName");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, and unbind throws if it runs twice.
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A disabled button is saved as "isDownloading" so that the loading state survives
        // recreation.
        outState.putBoolean("isDownloading", !downloadButton.isEnabled());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            boolean isDownloading = savedInstanceState.getBoolean("isDownloading");
            restoreDownloadButtonState(isDownloading);
        }
    }

    /**
     * Sets progress bar visibility, enabled state and loading flag together, so a restored dialog
     * looks the same as one that is mid-download.
     */
    protected void restoreDownloadButtonState(boolean isDownloading) {
        if (isDownloading) {
            downloadButton.getProgressBar().setVisibility(View.VISIBLE);
        } else {
            downloadButton.getProgressBar().setVisibility(View.INVISIBLE);
        }

        downloadButton.setEnabled(!isDownloading);
        downloadButton.setLoading(isDownloading);
    }
}
