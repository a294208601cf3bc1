/*
 * Spring configuration that builds the ZooKeeper registry center from the bound
 * ZookeeperProperties, registers the job configuration parser and graceful shutdown component, and
 * sets the log level of the io.elasticjob logger. The registry center bean is created only when no
 * bean with its shared name exists, and Spring calls its init method once it is built.
 */
package io.elasticjob.autoconfigure;

import io.elasticjob.autoconfigure.gracefulclose.GracefulShutdownComponent;
import io.elasticjob.autoconfigure.parser.ElasticJobConfParser;
import io.elasticjob.lite.reg.zookeeper.ZookeeperConfiguration;
import io.elasticjob.lite.reg.zookeeper.ZookeeperRegistryCenter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.logging.LogLevel;
import org.springframework.boot.logging.LoggingSystem;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * high level component configuration.
 *
 */
@Configuration
@EnableConfigurationProperties({ZookeeperProperties.class, ElasticJobLoggingProperties.class})
public class ElasticJobAutoConfiguration {

	// Public so other components can look up or replace the registry center by name, since the
	// conditional below checks this name.
	public static final String ZK_CLIENT_FOR_ELASTIC_JOB_BEAN_NAME = "zookeeperRegistryCenterForElasticJob";

	@Autowired
	private ZookeeperProperties zookeeperProperties;

	@Value("${spring.application.name}")
	private String currentAppName;

	private static final String LOGGER_NAME = "io.elasticjob";

	// A user-defined bean with this name suppresses this one; Spring invokes init on the returned
	// center after construction.
	@Bean(initMethod = "init", name = ZK_CLIENT_FOR_ELASTIC_JOB_BEAN_NAME)
	@ConditionalOnMissingBean(name = ZK_CLIENT_FOR_ELASTIC_JOB_BEAN_NAME)
	public ZookeeperRegistryCenter zookeeperRegistryCenter() {
		// Fails startup early because the registry center cannot connect without server addresses.
		if (StringUtils.isBlank(zookeeperProperties.getServerLists())) {
			throw new IllegalStateException("if you import elastic-job-spring-boot-starter, you must at least config this property: [elastic.job.zk.serverLists] to point to your zookeeper address");
		}
		// A blank namespace falls back to the application name; for example, with
		// spring.application.name set to orders it becomes elastic-job/orders.
		final ZookeeperConfiguration zkConfig = new ZookeeperConfiguration(zookeeperProperties.getServerLists(),
				StringUtils.defaultIfBlank(zookeeperProperties.getNamespace(), "elastic-job/" + currentAppName));
		zkConfig.setBaseSleepTimeMilliseconds(zookeeperProperties.getBaseSleepTimeMilliseconds());
		zkConfig.setConnectionTimeoutMilliseconds(zookeeperProperties.getConnectionTimeoutMilliseconds());
		zkConfig.setDigest(zookeeperProperties.getDigest());
		zkConfig.setMaxRetries(zookeeperProperties.getMaxRetries());
		zkConfig.setMaxSleepTimeMilliseconds(zookeeperProperties.getMaxSleepTimeMilliseconds());
		zkConfig.setSessionTimeoutMilliseconds(zookeeperProperties.getSessionTimeoutMilliseconds());
		return new ZookeeperRegistryCenter(zkConfig);
	}

	@Bean
	public ElasticJobConfParser elasticJobConfParser() {
		return new ElasticJobConfParser();
	}

	@Bean
	public GracefulShutdownComponent gracefulShutdownComponent() {
		return new GracefulShutdownComponent();
	}

	@Bean
	public Object configureLogLevel(LoggingSystem loggingSystem, ElasticJobLoggingProperties properties) {
		// A level left unset falls back to INFO.
		LogLevel level = properties.getLevel() != null ? properties.getLevel() : LogLevel.INFO;
		loggingSystem.setLogLevel(LOGGER_NAME, level);
		// The returned Object only makes this a bean; its effect is setting the level while the
		// context starts.
		return new Object();
	}
}
