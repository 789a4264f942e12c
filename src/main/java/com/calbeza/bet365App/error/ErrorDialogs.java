/*
 * Turns AppError values into reactions: handleError maps each known AppErrorCode to a dialog, a
 * login request, or a user reset followed by a thrown exception, and logs some of them. Each
 * dialog is built in a Runnable posted with runOnUiThread on the activity that the
 * ActivityProvider returns at that moment. Before building, the Runnable checks that dialog kind's
 * slot in the shared dialog array, so a kind that is already showing is not opened twice. Every
 * dialog is non-cancelable, and its OK button finishes the current activity.
 */
package com.calbeza.bet365App.error;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.GTAppClosedException;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.MainPanelActivity;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.ActivityProvider;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.error.AppError;
import com.calbeza.sharedresources.error.AppErrorCode;

final public class ErrorDialogs
{
    /**
     * Slot indices into dialog. Suppression is per slot, so a validation dialog can still open
     * over a visible API error dialog, while a second API error dialog cannot.
     */
    private final static int GTValidiationErrorDialog = 0;
    private final static int GTLocationErrorDialog = 1;
    private final static int GTLocationNotAllowedDialog = 2;
    private final static int GTApiErrorDialog = 4;

    /**
     * Read and written only inside runOnUiThread runnables, so each check-then-assign on a slot
     * runs on the UI thread and two posts cannot both see an empty slot.
     */
    private final AlertDialog[] dialog = new AlertDialog[5];

    /**
     * The activity is fetched anew at each use, including inside click handlers, so OK finishes
     * whatever activity the provider returns at click time.
     */
    private final ActivityProvider activityProvider;

    public ErrorDialogs(ActivityProvider activityProvider)
    {
        this.activityProvider=activityProvider;
    }

    /**
     * Handles an error by showing the matching dialog or screen for its code.
     */
    public final void handleError(AppError error)
    {
        // Read once and reused by the logging branches; the holding page, AD_1_ERROR and location
        // branches never log them.
        final String errorMessage = error.getMessage();
        final String errorStackTrace = error.getStackTrace();
        // An error that is not an app error code gets no dialog and no log.
        if (AppErrorCode.isAppErrorCode(error))
        {
            final AppErrorCode httpError = AppErrorCode.get(error.getCode());
            switch (httpError)
            {
                case SHOW_HOLDING_PAGE:
                {
                    // The user is reset only when a MainPanelActivity is current, but the
                    // exception below is thrown either way, so this case never returns normally
                    // and is not logged.
                    FragmentActivity activity = activityProvider.getActivity();
                    if(activity instanceof MainPanelActivity)
                    {
                        ((MainPanelActivity) activity).resetUser();
                    }

                    throw new GTAppClosedException(activityProvider.getActivity().getResources().getString(R.string.kKillSwitch));
                }
                case UNAUTHENTICATED:
                {
                    // Login is requested only from a MainPanelActivity; no dialog is shown, yet
                    // the error is logged whatever the activity.
                    FragmentActivity activity = activityProvider.getActivity();
                    if(activity instanceof MainPanelActivity)
                    {
                        ((MainPanelActivity) activity).onLoginRequired();
                    }

                    // new Throwable(errorStackTrace) carries the original trace as its message
                    // text; the Throwable's own stack trace points at this call, not at where the
                    // error arose.
                    GTGamingApplication.getLogger().log(Logger.Severity.ERROR, errorMessage, new Throwable(errorStackTrace));
                    break;
                }
                case PARAMETER_VALIDATION_FAILED:
                {
                    // The dialog is posted with runOnUiThread, which runs it at once only on the
                    // UI thread, so from a background thread this log is written before the dialog
                    // appears.
                    validationErrorDialog();
                    GTGamingApplication.getLogger().log(Logger.Severity.ERROR, errorMessage, new Throwable(errorStackTrace));
                    break;
                }
                case SYSTEM_ERROR:
                {
                    errorDialog(activityProvider.getActivity().getResources().getString(R.string.kAPIErrorTitle),
                            activityProvider.getActivity().getResources().getString(R.string.kSystemError));
                    GTGamingApplication.getLogger().log(Logger.Severity.ERROR, errorMessage, new Throwable(errorStackTrace));
                    break;
                }
                case AD_1_ERROR:
                {
                    errorDialog(activityProvider.getActivity().getResources().getString(R.string.kNetworkErrorTitle),
                            activityProvider.getActivity().getResources().getString(R.string.AD1Error));
                    break;
                }
                case LOCATION_NOT_PERMITTED:
                {
                    // This path shares the location-not-allowed slot with
                    // showLocationNotPermitted, so only one of the two can be visible at a time.
                    showUserCountryLocationRestricted();
                    break;
                }
                case LOCATION_ACCESS_DENIED:
                case LOCATION_NOT_FOUND:
                {
                    showLocationError();
                    break;
                }
                // Any other app code shows its raw message under the API error title: an error
                // whose message is "Timeout" gives a kAPIErrorTitle dialog reading "Timeout", and
                // is then logged.
                default:
                {
                    errorDialog(activityProvider.getActivity().getResources().getString(R.string.kAPIErrorTitle),
                            errorMessage);
                    GTGamingApplication.getLogger().log(Logger.Severity.ERROR, errorMessage, new Throwable(errorStackTrace));
                    break;
                }
            }
        }
    }

    public final void showLocationError()
    {
        // Runs on the calling thread before the post, even when a dialog of this kind is already
        // showing and no new one gets built.
        Utils.setScreenOrientationChangeAllowed(activityProvider.getActivity(), false);
        activityProvider.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                // A dialog is built only when the slot is empty or its last dialog is no longer
                // showing; repeat calls while one is visible do nothing.
                if (dialog[GTLocationErrorDialog] == null || !dialog[GTLocationErrorDialog].isShowing())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activityProvider.getActivity());

                    builder.setMessage(R.string.kLocationServicesNotAuthorised).setTitle(R.string.kLocationTitle);

                    builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            activityProvider.getActivity().finish();
                        }
                    });

                    // Back press and outside touches cannot close it, so OK, which finishes the
                    // activity, is the only way out.
                    builder.setCancelable(false);
                    dialog[GTLocationErrorDialog] = builder.create();
                    dialog[GTLocationErrorDialog].show();
                }
            }
        });
    }

    public final void showLocationNotPermitted()
    {
        if ("SampleBrand".equals("GooglePlay")) UpgradeNavigator.startLocationNotAllowedActivity(activityProvider.getActivity());
        else showLocationNotAllowedDialog();
    }

    /**
     * Reached from both showLocationNotPermitted and showUserCountryLocationRestricted with the
     * same slot, so whichever shows first blocks the other until dismissed.
     */
    private void showLocationNotAllowedDialog()
    {
        Utils.setScreenOrientationChangeAllowed(activityProvider.getActivity(), false);
        activityProvider.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (dialog[GTLocationNotAllowedDialog] == null || !dialog[GTLocationNotAllowedDialog].isShowing())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activityProvider.getActivity());

                    builder.setMessage(R.string.kLocationDeniedError).setTitle(R.string.kLocationTitle);

                    builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            activityProvider.getActivity().finish();
                        }
                    });

                    builder.setCancelable(false);
                    dialog[GTLocationNotAllowedDialog] = builder.create();
                    dialog[GTLocationNotAllowedDialog].show();
                }
            }
        });
    }

    final void showUserCountryLocationRestricted()
    {
        if ("SampleBrand".equals("GooglePlay")) UpgradeNavigator.startUserCountryLocationRestrictedActivity(activityProvider.getActivity());
        else showLocationNotAllowedDialog();
    }

    final void validationErrorDialog()
    {
        Utils.setScreenOrientationChangeAllowed(activityProvider.getActivity(), false);
        activityProvider.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (dialog[GTValidiationErrorDialog] == null || !dialog[GTValidiationErrorDialog].isShowing())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activityProvider.getActivity());
                    builder.setMessage(R.string.kValidationFailed).setTitle(R.string.kAPIErrorTitle);
                    builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();
                            activityProvider.getActivity().finish();
                        }
                    });

                    builder.setCancelable(false);
                    dialog[GTValidiationErrorDialog] = builder.create();
                    dialog[GTValidiationErrorDialog].show();
                }
            }
        });
    }

    /**
     * Title and message are captured by the Runnable; because every API error shares one slot,
     * SYSTEM_ERROR followed by AD_1_ERROR while the first is up leaves only the system error text
     * visible.
     */
    final void errorDialog(final String dialogTitle, final String errorMessage)
    {
        Utils.setScreenOrientationChangeAllowed(activityProvider.getActivity(), false);
        activityProvider.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (dialog[GTApiErrorDialog] == null || !dialog[GTApiErrorDialog].isShowing())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activityProvider.getActivity());
                    builder.setMessage(errorMessage).setTitle(dialogTitle);
                    builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();
                            activityProvider.getActivity().finish();
                        }
                    });
                    builder.setCancelable(false);
                    dialog[GTApiErrorDialog] = builder.create();
                    dialog[GTApiErrorDialog].show();
                }
            }
        });
    }
}
