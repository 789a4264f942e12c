/*
 * Groups the event payload types posted through the shared bus and offers short access to the
 * shared EventBusManager. Each event is an immutable holder whose public final fields are set once
 * in its constructor. A greenrobot-backed bus picks subscriber methods by the event's class, so
 * each nested class acts as its own channel, and events with no fields signal by type alone.
 */
package com.calbeza.sharedresources.eventbus;

import android.content.Intent;

import com.calbeza.sharedresources.Url;
import com.calbeza.sharedresources.ui.DialogDismissListener;
import com.calbeza.sharedresources.ui.ResumeListener;

public final class EventBusProvider {

    /**
     * Same instance as EventBusManager.get(), so it follows any replacement made with
     * EventBusManager.set.
     */
    public static EventBusManager get() {
        return EventBusManager.get();
    }

    public static final class ActivityEvents {

        /**
         * Carries no data; a subscriber reacts only to its arrival.
         */
        public static final class EmptyEvent implements Event {
        }

        /**
         * Carries a listener reference rather than data; the field may be null, since the
         * constructor does not check it.
         */
        public static final class DialogDismissEvent implements Event {
            public final DialogDismissListener classInstance;

            public DialogDismissEvent(DialogDismissListener classInstance) {
                this.classInstance = classInstance;
            }
        }

        public static final class ResumeEvent implements Event {
            public final ResumeListener classInstance;

            public ResumeEvent(ResumeListener classInstance) {
                this.classInstance = classInstance;
            }
        }

        public static final class IntentEvent implements Event {

            public final Intent intent;

            public IntentEvent(Intent intent) {
                this.intent = intent;
            }
        }

        public static final class OrientationEvent implements Event {

            /**
             * Raw int with no range check; its meaning is left to sender and receivers.
             */
            public final int screenOrientation;

            public OrientationEvent(int screenOrientation) {
                this.screenOrientation = screenOrientation;
            }
        }
    }

    public static final class PermissionEvents {

        public static final class PermissionResultEvent implements Event {

            public final int requestCode;
            public final String[] permissions;
            public final int[] grantResults;

            /**
             * Arrays are stored as passed, not copied, so later changes by the caller show through
             * in the event.
             */
            public PermissionResultEvent(int requestCode, String[] permissions, int[] grantResults) {
                this.requestCode = requestCode;
                this.permissions = permissions;
                this.grantResults = grantResults;
            }
        }

    }

    public static final class UrlEvents {

        public static final class EmptyUrlEvent implements Event {
        }

        public static final class UrlEvent implements Event {
            public final Url urlStr;

            public UrlEvent(Url urlStr) {
                this.urlStr = urlStr;
            }
        }
    }
}
