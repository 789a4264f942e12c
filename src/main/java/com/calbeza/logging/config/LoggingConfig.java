package com.calbeza.logging.config;

import com.calbeza.logging.provider.AppInfoProvider;

/**
 * What the host app's configuration supplies to the logging library.
 */
public interface LoggingConfig extends AppInfoProvider {
}
