/*
 * Adapts a ProGlove device to the app's Scanner and Display contracts. The constructor builds a
 * ProGloveScannerInteractor as the RequestHandler, sends its error and log callbacks to the
 * Logger, and registers listeners: device state updates are cached in lastKnownState, other events
 * become log lines, and each barcode is logged and passed to ScannerNative.DataRecieved with its
 * symbology. Scanner calls map onto connect, disconnect, lock and unlock. setMessage picks a
 * screen template from the shape of the messages, packs their text with the "|" separator and
 * sends the result as a Screen.
 */
package ru.norrezo.mobileclient.androidscanningmanager.proglove;

import android.content.Context;

import ru.norrezo.mobileclient.androidscanningmanager.Display;
import ru.norrezo.mobileclient.androidscanningmanager.Scanner;
import ru.norrezo.mobileclient.androidscanningmanager.ScannerNative;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.Barcode;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.DeviceState;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.DeviceVisibilityInfo;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.Screen;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.model.ScreenTemplate;
import ru.norrezo.mobileclient.androidscanningmanager.proglove.observable.Observer;

public class ProGloveScanner implements Scanner, Display {

    /**
     * Joins entry numbers, titles and message text in screen content; the same value is also set
     * on Screen.separator, so content and separator always match.
     */
    private final String separator = "|";

    private final Logger logger;

    /**
     * Updated only by devStateListener; isConnected reads this cached value, so it stays UNKNOWN
     * until the first state update arrives.
     */
    private DeviceState lastKnownState = DeviceState.UNKNOWN;
    /**
     * Set to true by lockTrigger and back to false when a TriggerUnlocked event arrives.
     */
    private boolean isLocked = false;

    private final RequestHandler requestHandler;

    /**
     * Caches every reported state, including the LOCKED and UNLOCKED states that the interactor
     * reports itself from lock and unlock, so lastKnownState holds the latest of these and not
     * only connection states.
     */
    private final RequestHandler.DeviceStateListener devStateListener =
            new RequestHandler.DeviceStateListener() {
        @Override
        public void onStateChanged(DeviceState state) {
            lastKnownState   = state;
            logger.onEvent("new device state: " + state.name());
        }
    };

    private final RequestHandler.DisplayStateListener displayStateListener =
            new RequestHandler.DisplayStateListener() {
        @Override
        public void onStateChanged(DeviceState state) {
            logger.onEvent("new display state: " + state.name());
        }
    };

    /**
     * Tells Event subtypes apart with instanceof and logs each one, sending error text to onError;
     * an event of any other type falls through every branch and is ignored.
     */
    private final Observer<RequestHandler.Event> eventObserver = new Observer<RequestHandler.Event>() {
        @Override
        public void update(RequestHandler.Event event) {
            if (event instanceof ProGloveScannerInteractor.TriggerUnlocked) {
                isLocked = false;
                logger.onEvent("trigger unlocked");
            } else if (event instanceof ProGloveScannerInteractor.ButtonPressed){
                logger.onEvent("button pressed: " +
                        ((ProGloveScannerInteractor.ButtonPressed) event).buttonId);
            } else if (event instanceof ProGloveScannerInteractor.ScannerConfigChanged) {
                logger.onEvent("scanner config changed: " +
                        ((ProGloveScannerInteractor.ScannerConfigChanged) event).statusCode);
                // The error is never null here, because ScannerConfigChanged replaces a null error
                // with an empty string, so only a non-empty error is reported.
                if (!((ProGloveScannerInteractor.ScannerConfigChanged) event).error.isEmpty()) {
                    logger.onError(((ProGloveScannerInteractor.ScannerConfigChanged) event).error);
                }
            } else if (event instanceof ProGloveScannerInteractor.
                                                    DefaultFeedBackChanged) {
                logger.onEvent("default feedback enabled: " +
                (((ProGloveScannerInteractor.DefaultFeedBackChanged) event).isEnabled));
            } else if (event instanceof ProGloveScannerInteractor.ScannerProfiles) {
                logger.onEvent("active scanner profile id: " +
                        ((ProGloveScannerInteractor.ScannerProfiles) event).activeProfileId);
            } else if (event instanceof ProGloveScannerInteractor.SetScreenResult) {
                if (((ProGloveScannerInteractor.SetScreenResult) event).isSuccess) {
                    logger.onEvent("screen set successful");
                } else {
                    // On failure the error is logged even when it is the empty default string.
                    logger.onError(((ProGloveScannerInteractor.SetScreenResult) event).error);
                }
            } else if (event instanceof ProGloveScannerInteractor.DeviceInfoReceived) {
                 // Builds one newline-terminated line per field and logs them all as a single
                 // event.
                 final DeviceVisibilityInfo info = ((ProGloveScannerInteractor.DeviceInfoReceived) event).info;
                 StringBuilder sb = new StringBuilder();
                 sb.append("app version: ").append(info.appVersion).append("\n");
                 sb.append("battery: ").append(info.batteryLevel).append("\n");
                 sb.append("bceRevision: ").append(info.bceRevision).append("\n");
                 sb.append("firmware version: ").append(info.firmwareVersion).append("\n");
                 sb.append("manufacturer: ").append(info.manufacturer).append("\n");
                 sb.append("model: ").append(info.modelNumber).append("\n");
                 sb.append("serial number: ").append(info.serialNumber).append("\n");
                 logger.onEvent("device info:\n" + sb);
            }
        }
    };



    public ProGloveScanner(Context context, Logger logger) {
        // This callback uses the logger parameter directly, while the listener fields read
        // this.logger, which is assigned only after all registrations below.
        ProGloveScannerInteractor.CallBack callBack = new ProGloveScannerInteractor.CallBack() {
            @Override
            public void onError(Exception ex) {
               logger.onError(ex);
            }

            @Override
            public void onError(String error) {
                logger.onError(error);
            }

            @Override
            public void log(String message) {
                logger.onEvent(message);
            }
        };

        requestHandler = new ProGloveScannerInteractor(context,callBack);
        requestHandler.registerDeviceStateListener(devStateListener);
        requestHandler.registerDisplayStateListener(displayStateListener);
        requestHandler.registerEventListener(eventObserver);
        requestHandler.registerBarcodeObserver(new Observer<Barcode>() {
            @Override
            public void update(Barcode data) {
                logger.onEvent("barcode: " + data.barcode + " ("+data.symbology+")");
                // Native code receives the symbology first and the barcode text second.
                ScannerNative.DataRecieved(data.symbology, data.barcode);
            }
        });
        this.logger = logger;
    }

    public boolean isConnected() {
        // Only the exact state CONNECTED counts; LOCKED, UNLOCKED, UNKNOWN and any other state
        // make this false.
        return lastKnownState == DeviceState.CONNECTED;
    }

    private void unLockTrigger() {
        requestHandler.unlock();
    }

    private void lockTrigger() {
        requestHandler.lock();
        isLocked = true;
    }
    public RequestHandler getHandler() {return requestHandler;}


    @Override
    public void activateScanner() {
        // If not connected, it connects first (registers the receiver and requests the state) and
        // then always unlocks. The unlock reports UNLOCKED synchronously, so right after this call
        // isConnected returns false.
        if (!isConnected()) {
            activateScannerForcibly();
        }
        unLockTrigger();
    }

    @Override
    public void deactivateScanner() {
        // When connected, only the trigger is locked and the receiver stays registered; otherwise
        // the receiver is unregistered.
        if (isConnected()) {
            lockTrigger();
        } else {
            deactivateScannerForcibly();
        }
    }

    @Override
    public void deactivateScannerForcibly() {
        requestHandler.disconnect();
    }

    @Override
    public void activateScannerForcibly() {
        requestHandler.connect();
    }

    @Override
    public void setSettings(String settings) {
    }

    @Override
    public String getName() {
        return "proglove";
    }

    @Override
    public String getFriendlyName() {
        return getName();
    }

    @Override
    public void setMessage(String msg) {
        // Always one REGULAR entry with an empty second field, so getRegularTemplate returns PG1A
        // whichever field holds the text.
        ScreenType scrType = ScreenType.REGULAR;
        Message[] messages = new Message[1];
        messages[0] = new Message(msg,"");
        ScreenTemplate template = getTemplate(messages, scrType);
        // UNSPECIFIED comes only from an empty message array or an unhandled type; in that case no
        // screen is sent.
        if (template == ScreenTemplate.UNSPECIFIED) {
            logger.onError("no matched screen template found");
        } else {
            Screen screen = new Screen();
            screen.templateId = template.name();
            screen.content = makeContent(messages,separator);
            screen.separator = separator;
            requestHandler.setScreen(screen);
        }
    }

    /**
     * Writes each entry as its 1-based number, the separator, the title if it is non-empty, then
     * the separator and the message if that is non-empty; entries follow one another with nothing
     * in between. With "|": title "Hi" and message "" give "1|Hi", title "Hi" and message "Go"
     * give "1|Hi|Go", and an empty title with message "Go" gives "1||Go".
     */
    private String makeContent(Message[] messages, String separator) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < messages.length; i++) {
            Message msg = messages[i];
            result.append(i+1).append(separator);
            if (!msg.title.isEmpty()) {
                result.append(msg.title);
            }
            if (!msg.message.isEmpty()) {
               result.append(separator).append(msg.message);
            }
        }
        return result.toString();
    }

    private ScreenTemplate getTemplate(Display.Message[] messages, Display.ScreenType type) {
        ScreenTemplate template;
        // Any type outside the four handled cases yields UNSPECIFIED.
        switch (type){
            case REGULAR:
                template = getRegularTemplate(messages);
                break;

            case CONFIRM:
                template = getConfirmTemplate(messages);
                break;

            case WARNING:
                template = getWarningTemplate(messages);
                break;

            case ERROR:
                template = getErrorTemplate(messages);
                break;

            default:
                template = ScreenTemplate.UNSPECIFIED;
        }
        return template;
    }

    /**
     * One message with either field empty gives PG1E; one message with both fields set, or two or
     * more messages, gives PG2E; an empty array stays UNSPECIFIED. The warning and confirm
     * variants below follow the same rule with PG1I/PG2I and PG1C/PG2C.
     */
    private ScreenTemplate getErrorTemplate(Display.Message[] messages) {
        ScreenTemplate template = ScreenTemplate.UNSPECIFIED;
        int messagesCount = messages.length;
        if (messagesCount == 1) {
            if (messages[0].message.isEmpty() || messages[0].title.isEmpty()) {
                template = ScreenTemplate.PG1E;
            } else {
                template = ScreenTemplate.PG2E;
            }
        } else if (messagesCount >= 2) {
            template = ScreenTemplate.PG2E;
        }
        return template;
    }

    private ScreenTemplate getWarningTemplate(Display.Message[] messages) {
        ScreenTemplate template = ScreenTemplate.UNSPECIFIED;
        int messagesCount = messages.length;
        if (messagesCount == 1) {
            if (messages[0].message.isEmpty() || messages[0].title.isEmpty()) {
                template = ScreenTemplate.PG1I;
            } else {
                template = ScreenTemplate.PG2I;
            }
        } else if (messagesCount >= 2) {
            template = ScreenTemplate.PG2I;
        }
        return template;
    }

    private ScreenTemplate getConfirmTemplate(Display.Message[] messages) {
        ScreenTemplate template = ScreenTemplate.UNSPECIFIED;
        int messagesCount = messages.length;
        if (messagesCount == 1) {
            if (messages[0].message.isEmpty() || messages[0].title.isEmpty()) {
                template = ScreenTemplate.PG1C;
            } else {
                template = ScreenTemplate.PG2C;
            }
        } else if (messagesCount >= 2) {
            template = ScreenTemplate.PG2C;
        }
        return template;
    }

    /**
     * Unlike the other variants, this one splits by count into three cases. One message gives PG1A
     * if a field is empty and PG1 if both are set, two give PG2, three or more give PG3, and zero
     * stays UNSPECIFIED.
     */
    private ScreenTemplate getRegularTemplate(Display.Message[] messages) {
        ScreenTemplate template = ScreenTemplate.UNSPECIFIED;
        int messagesCount = messages.length;
        if (messagesCount == 1) {
            if (messages[0].title.isEmpty() || messages[0].message.isEmpty()) {
                template = ScreenTemplate.PG1A;
            } else {
                template = ScreenTemplate.PG1;
            }
        } else if (messagesCount == 2) {
            template = ScreenTemplate.PG2;
        } else if (messagesCount >= 3) {
            template = ScreenTemplate.PG3;
        }
        return template;
    }

}
