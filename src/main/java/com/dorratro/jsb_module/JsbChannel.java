// Pigeon-style API between Dart and Android for the game's JSB open-API modules.
// Each method travels on its own BasicMessageChannel named "dev.flutter.pigeon.<Api>.<method>":
// the message is the list of arguments. Android answers a HostApi call with a list holding the
// result ([result]) or the error ([code, message, details]); Dart answers a FlutterApi call with
// the bare result. Data classes go as lists behind codec type 128.
package com.dorratro.jsb_module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Acts only as a namespace: every nested type is static and the outer class holds no state.
 */
public class JsbChannel {

    /** Result of a JS function that the host invoked in the game. */
    public static final class InvokeJsFunctionResult {
        /**
         * Both fields stay null after the private constructor until a setter runs; Builder.build
         * and fromList set both, so only those paths give a usable instance.
         */
        private @NonNull Boolean isSuccess;
        private @NonNull String result;

        public @NonNull Boolean getIsSuccess() {
            return isSuccess;
        }

        public void setIsSuccess(@NonNull Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"isSuccess\" is null.");
            }
            this.isSuccess = setterArg;
        }

        public @NonNull String getResult() {
            return result;
        }

        public void setResult(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"result\" is null.");
            }
            this.result = setterArg;
        }

        /** Constructor is private to enforce null safety; use Builder. */
        private InvokeJsFunctionResult() {}

        public static final class Builder {
            /**
             * Builder fields are nullable so values can be set in any order; nothing is checked
             * until build.
             */
            private @Nullable Boolean isSuccess;
            private @Nullable String result;

            public @NonNull Builder setIsSuccess(@NonNull Boolean setterArg) {
                this.isSuccess = setterArg;
                return this;
            }

            public @NonNull Builder setResult(@NonNull String setterArg) {
                this.result = setterArg;
                return this;
            }

            /**
             * Passes each stored value through the checking setters, so an unset field throws
             * IllegalStateException; e.g. setResult("ok").build() fails on isSuccess.
             */
            public @NonNull InvokeJsFunctionResult build() {
                InvokeJsFunctionResult pigeonReturn = new InvokeJsFunctionResult();
                pigeonReturn.setIsSuccess(isSuccess);
                pigeonReturn.setResult(result);
                return pigeonReturn;
            }
        }

        @NonNull
        ArrayList<Object> toList() {
            // Element order is the wire layout, index 0 isSuccess and index 1 result; fromList
            // reads the same indices, so both must change together.
            return new ArrayList<>(Arrays.asList(isSuccess, result));
        }

        /**
         * Casts are unchecked: a shorter list throws IndexOutOfBoundsException, a wrong element
         * type throws ClassCastException, and a null element throws IllegalStateException from the
         * setter.
         */
        static @NonNull InvokeJsFunctionResult fromList(@NonNull ArrayList<Object> list) {
            InvokeJsFunctionResult pigeonResult = new InvokeJsFunctionResult();
            pigeonResult.setIsSuccess((Boolean) list.get(0));
            pigeonResult.setResult((String) list.get(1));
            return pigeonResult;
        }
    }

    /** Result of a client function that Dart ran for the game. */
    public static final class RunClientFunctionResult {
        /**
         * Kept as Long so values beyond 32 bits survive; fromList widens the Integer form the
         * standard codec uses for small numbers.
         */
        private @NonNull Long code;
        private @NonNull String errMsg;
        private @NonNull String result;

        public @NonNull Long getCode() {
            return code;
        }

        public void setCode(@NonNull Long setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"code\" is null.");
            }
            this.code = setterArg;
        }

        public @NonNull String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"errMsg\" is null.");
            }
            this.errMsg = setterArg;
        }

        public @NonNull String getResult() {
            return result;
        }

        public void setResult(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"result\" is null.");
            }
            this.result = setterArg;
        }

        /** Constructor is private to enforce null safety; use Builder. */
        private RunClientFunctionResult() {}

        public static final class Builder {
            private @Nullable Long code;
            private @Nullable String errMsg;
            private @Nullable String result;

            public @NonNull Builder setCode(@NonNull Long setterArg) {
                this.code = setterArg;
                return this;
            }

            public @NonNull Builder setErrMsg(@NonNull String setterArg) {
                this.errMsg = setterArg;
                return this;
            }

            public @NonNull Builder setResult(@NonNull String setterArg) {
                this.result = setterArg;
                return this;
            }

            /**
             * All three values must have been set; the setters run in the order code, errMsg,
             * result, and the first unset value throws IllegalStateException.
             */
            public @NonNull RunClientFunctionResult build() {
                RunClientFunctionResult pigeonReturn = new RunClientFunctionResult();
                pigeonReturn.setCode(code);
                pigeonReturn.setErrMsg(errMsg);
                pigeonReturn.setResult(result);
                return pigeonReturn;
            }
        }

        @NonNull
        ArrayList<Object> toList() {
            // Index 0 is code, 1 is errMsg and 2 is result; this order must match fromList below.
            return new ArrayList<>(Arrays.asList(code, errMsg, result));
        }

        static @NonNull RunClientFunctionResult fromList(@NonNull ArrayList<Object> list) {
            RunClientFunctionResult pigeonResult = new RunClientFunctionResult();
            Object code = list.get(0);
            // The standard codec decodes numbers that fit 32 bits as Integer and larger ones as
            // Long; either one is unboxed into a long, e.g. Integer 0 becomes Long 0, while null
            // stays null and is then rejected by setCode.
            pigeonResult.setCode((code == null) ? null : ((code instanceof Integer) ? (Integer) code : (Long) code));
            pigeonResult.setErrMsg((String) list.get(1));
            pigeonResult.setResult((String) list.get(2));
            return pigeonResult;
        }
    }

    @NonNull
    private static ArrayList<Object> wrapError(@NonNull Throwable exception) {
        // Builds the error reply: element 0 is exception.toString(), element 1 the simple class
        // name, element 2 the cause and the full stack trace as text.
        ArrayList<Object> errorList = new ArrayList<>(3);
        errorList.add(exception.toString());
        errorList.add(exception.getClass().getSimpleName());
        errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + android.util.Log.getStackTraceString(exception));
        return errorList;
    }

    /**
     * Standard codec plus one extra tag: 128 marks InvokeJsFunctionResult, written in its toList
     * form and rebuilt with fromList; every other value falls through to the base class.
     */
    private static class TGameJsbModuleHostApiCodec extends StandardMessageCodec {
        /**
         * Single instance; the private constructor keeps other copies from being made.
         */
        public static final TGameJsbModuleHostApiCodec INSTANCE = new TGameJsbModuleHostApiCodec();

        private TGameJsbModuleHostApiCodec() {}

        @Override
        protected Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
            switch (type) {
                // The byte cast is needed because Java bytes are signed and 128 is outside their
                // range; write(128) in writeValue emits the same byte.
                case (byte) 128:
                    return InvokeJsFunctionResult.fromList((ArrayList<Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        protected void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
            // Checked before the base class is called, because the standard codec throws
            // IllegalArgumentException for types it does not know.
            if (value instanceof InvokeJsFunctionResult) {
                stream.write(128);
                // Recursing into writeValue lets the base codec encode the list and its Boolean
                // and String elements.
                writeValue(stream, ((InvokeJsFunctionResult) value).toList());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
    public interface TGameJsbModuleHostApi {

        /**
         * Handles the create channel with arguments [moduleName, secondModuleName, methods]; a
         * normal return is answered as [null].
         */
        void create(@NonNull String moduleName, @NonNull String secondModuleName, @NonNull List<String> methods);

        /**
         * The returned object goes back as [output], encoded under tag 128 by the codec above.
         */
        @NonNull
        InvokeJsFunctionResult invokeMethod(@NonNull String moduleName, @NonNull String secondModuleName, @NonNull String method, @NonNull String param);

        /**
         * callbackId is null when Dart sent null; otherwise whatever Number came in the message is
         * widened to Long.
         */
        @NonNull
        InvokeJsFunctionResult invokeCallback(@Nullable Long callbackId, @NonNull String param);

        /**
         * Takes no arguments; the dispose handler ignores the message body.
         */
        void dispose();

        /** The codec used by TGameJsbModuleHostApi. */
        static @NonNull MessageCodec<Object> getCodec() {
            // One instance is shared by all four channels set up below.
            return TGameJsbModuleHostApiCodec.INSTANCE;
        }

        /** Sets up an instance of `TGameJsbModuleHostApi` to handle messages through the `binaryMessenger`. */
        static void setup(@NonNull BinaryMessenger binaryMessenger, @Nullable TGameJsbModuleHostApi api) {
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.TGameJsbModuleHostApi.create", getCodec());
                // With a null api each of the four channels gets a null handler, so
                // setup(messenger, null) unregisters the host side.
                if (api != null) {
                    channel.setMessageHandler(
                            (message, reply) -> {
                                ArrayList<Object> wrapped = new ArrayList<>();
                                // The casts run before the try, so only exceptions thrown by the
                                // api call are turned into an error reply.
                                ArrayList<Object> args = (ArrayList<Object>) message;
                                String moduleNameArg = (String) args.get(0);
                                String secondModuleNameArg = (String) args.get(1);
                                // The element type is not checked here; a non-String entry only
                                // fails where the api reads it.
                                List<String> methodsArg = (List<String>) args.get(2);
                                try {
                                    api.create(moduleNameArg, secondModuleNameArg, methodsArg);
                                    // add(0, null) on the empty list yields [null], the success
                                    // reply of a method without a result.
                                    wrapped.add(0, null);
                                } catch (Throwable exception) {
                                    // Any Throwable, Errors included, is reported to Dart instead
                                    // of propagating out of the handler.
                                    wrapped = wrapError(exception);
                                }
                                // Exactly one reply is sent per message, whether the call
                                // succeeded or failed.
                                reply.reply(wrapped);
                            });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                // Unlike create, this handler puts the returned InvokeJsFunctionResult into the
                // reply list, so Dart receives [result].
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.TGameJsbModuleHostApi.invokeMethod", getCodec());
                if (api != null) {
                    channel.setMessageHandler(
                            (message, reply) -> {
                                ArrayList<Object> wrapped = new ArrayList<>();
                                ArrayList<Object> args = (ArrayList<Object>) message;
                                String moduleNameArg = (String) args.get(0);
                                String secondModuleNameArg = (String) args.get(1);
                                String methodArg = (String) args.get(2);
                                String paramArg = (String) args.get(3);
                                try {
                                    InvokeJsFunctionResult output = api.invokeMethod(moduleNameArg, secondModuleNameArg, methodArg, paramArg);
                                    wrapped.add(0, output);
                                } catch (Throwable exception) {
                                    wrapped = wrapError(exception);
                                }
                                reply.reply(wrapped);
                            });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.TGameJsbModuleHostApi.invokeCallback", getCodec());
                if (api != null) {
                    channel.setMessageHandler(
                            (message, reply) -> {
                                ArrayList<Object> wrapped = new ArrayList<>();
                                ArrayList<Object> args = (ArrayList<Object>) message;
                                // Read as Number because the codec gives Integer for small values
                                // and Long for large ones; e.g. 7 arrives as an Integer and is
                                // passed on as 7L.
                                Number callbackIdArg = (Number) args.get(0);
                                String paramArg = (String) args.get(1);
                                try {
                                    InvokeJsFunctionResult output = api.invokeCallback(
                                            (callbackIdArg == null) ? null : callbackIdArg.longValue(), paramArg);
                                    wrapped.add(0, output);
                                } catch (Throwable exception) {
                                    wrapped = wrapError(exception);
                                }
                                reply.reply(wrapped);
                            });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.TGameJsbModuleHostApi.dispose", getCodec());
                if (api != null) {
                    channel.setMessageHandler(
                            (message, reply) -> {
                                ArrayList<Object> wrapped = new ArrayList<>();
                                try {
                                    api.dispose();
                                    wrapped.add(0, null);
                                } catch (Throwable exception) {
                                    wrapped = wrapError(exception);
                                }
                                reply.reply(wrapped);
                            });
                } else {
                    channel.setMessageHandler(null);
                }
            }
        }
    }

    /**
     * Mirrors the host codec for the other direction: here tag 128 means RunClientFunctionResult,
     * so the two codecs cannot be swapped.
     */
    private static class TGameJsbModuleFlutterApiCodec extends StandardMessageCodec {
        public static final TGameJsbModuleFlutterApiCodec INSTANCE = new TGameJsbModuleFlutterApiCodec();

        private TGameJsbModuleFlutterApiCodec() {}

        @Override
        protected Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
            switch (type) {
                case (byte) 128:
                    // A Dart reply to invokeMethod is turned back into a RunClientFunctionResult
                    // here.
                    return RunClientFunctionResult.fromList((ArrayList<Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        protected void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
            if (value instanceof RunClientFunctionResult) {
                stream.write(128);
                writeValue(stream, ((RunClientFunctionResult) value).toList());
            } else {
                super.writeValue(stream, value);
            }
        }
    }

    /** Generated class from Pigeon that represents Flutter messages that can be called from Java. */
    public static class TGameJsbModuleFlutterApi {
        /**
         * When null, every call answers its callback with null at once and nothing is sent.
         */
        private final @Nullable BinaryMessenger binaryMessenger;

        public TGameJsbModuleFlutterApi(@Nullable BinaryMessenger argBinaryMessenger) {
            // The messenger is kept as given; each invokeMethod call opens its channel on it.
            this.binaryMessenger = argBinaryMessenger;
        }

        /** Public interface for sending reply. */
        @SuppressWarnings("UnknownNullness")
        public interface Reply<T> {
            /**
             * Called once per request, with the decoded result or with null.
             */
            void reply(T reply);
        }

        /** The codec used by TGameJsbModuleFlutterApi. */
        public static @NonNull MessageCodec<Object> getCodec() {
            return TGameJsbModuleFlutterApiCodec.INSTANCE;
        }

        /** Asks Dart to run method of the module for the game; the reply is null when Dart gave none. */
        public void invokeMethod(@NonNull String methodArg, @NonNull String moduleNameArg, @NonNull String secondModuleNameArg,
                                 @NonNull Long callbackIdArg, @NonNull String paramArg, @NonNull String jsbDelegateParamArg,
                                 @NonNull Reply<RunClientFunctionResult> callback) {
            if (binaryMessenger == null) {
                callback.reply(null);
                return;
            }
            // A fresh channel object is made for each call; routing depends only on this name and
            // the codec.
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.TGameJsbModuleFlutterApi.invokeMethod", getCodec());
            channel.send(
                    new ArrayList<Object>(Arrays.asList(methodArg, moduleNameArg, secondModuleNameArg, callbackIdArg, paramArg, jsbDelegateParamArg)),
                    channelReply -> {
                        // Dart answers with the bare object rather than a list, so it is cast
                        // directly; null passes through the cast unchanged, and any other type
                        // throws ClassCastException.
                        @SuppressWarnings("ConstantConditions")
                        RunClientFunctionResult output = (RunClientFunctionResult) channelReply;
                        callback.reply(output);
                    });
        }
    }
}
