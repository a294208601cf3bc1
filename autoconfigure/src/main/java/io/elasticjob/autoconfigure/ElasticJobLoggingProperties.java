/*
 * Binds settings under the elasticjob.logging prefix; the auto-configuration uses INFO when the
 * level is left null.
 */
package io.elasticjob.autoconfigure;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.logging.LogLevel;

@ConfigurationProperties(prefix = "elasticjob.logging")
public class ElasticJobLoggingProperties {
    private LogLevel level;

    public LogLevel getLevel() {
        return level;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }
}
