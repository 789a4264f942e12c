package com.calbeza.logging.builder;

import android.support.annotation.Keep;

/**
 * Class used to manage the parameters' name in the final HTTP message.
 */
@Keep
class ParamsKeys {

    /**
     * List of "Mandatory Info" parameters
     */
    enum MandatoryParams {
        /**
         * Constant names are sent verbatim as keys, so renaming one changes the message.
         */
        ProductId,
        Device,
        Model,
        OSVersion,
        AppVersion,
        RegulatedMarket,
        Message,
        TimeStamp,
        Hash,
        Stacktrace,
        LogTrigger,
        SessionToken
    }

    /**
     * Class with a list of "Optional Info" parameters
     */
    static final class OptionalParams {
        static final String ADDITIONAL_INFO = "AdditionalInfo";

        /**
         * The "optional" parameter key composition
         * @param param param name
         * @return "optional" param key
         */
        static String getOptParamKey(Enum param) {
            // The key joins the enum's simple name and the constant: Build.AppId gives
            // "AdditionalInfo[BuildAppId]". Keys are not URI-encoded when the body is built.
            return (ADDITIONAL_INFO + '['
                    + param.getDeclaringClass().getSimpleName() + param.name() + ']');
        }

        /**
         * Enum class names form part of the keys, so they must survive shrinking.
         */
        @Keep
        enum Build {
            AppId,
            Type,
            DeveloperName
        }

        @Keep
        enum Device {
            Brand,
            Id,
            Product,
            Locale
        }

        @Keep
        enum Firmware {
            SDK,
            Release,
            Incremental
        }

        @Keep
        enum Runtime {
            MemoryFree,
            MemoryMax,
            MemoryTotal,
            Uptime
        }
    }
}
