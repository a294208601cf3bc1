/*
 * Starts an embedded ZooKeeper once for all tests and boots small Spring Boot contexts against it
 * to check the auto-configured behaviour. The checks cover the registry namespace and connection,
 * refusal of a blank server list, and the logging level taken from a property. An end-to-end test
 * confirms that an annotated two-shard job runs, caches execution events and removes its instance
 * node during shutdown. The job's recorded parameters and the event cache are static, so they
 * outlive each context.
 */
package io.elasticjob.autoconfigure;

import io.elasticjob.autoconfigure.annotation.ElasticJobConf;
import io.elasticjob.autoconfigure.eventbus.JobEventCacheStorage;
import io.elasticjob.lite.api.ShardingContext;
import io.elasticjob.lite.api.simple.SimpleJob;
import io.elasticjob.lite.event.type.JobExecutionEvent;
import io.elasticjob.lite.reg.zookeeper.ZookeeperRegistryCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.logging.LogLevel;
import org.springframework.boot.logging.LoggingSystem;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class ElasticJobAutoConfigurationTest {

    private static final String JOB_NAME = "cacheTestJob";

    private static TestingServer zookeeper;

    @BeforeAll
    static void startZookeeper() throws Exception {
        // TestingServer picks a free port, which start() reads through getPort().
        zookeeper = new TestingServer();
    }

    @AfterAll
    static void stopZookeeper() throws Exception {
        zookeeper.close();
    }

    /**
     * Every context is non-web, named test-app and pointed at the embedded server; the extra
     * arguments are command-line style and override these properties.
     */
    private static ConfigurableApplicationContext start(Class<?> source, String... arguments) {
        return new SpringApplicationBuilder(source).web(WebApplicationType.NONE)
                .properties("spring.application.name=test-app", "elastic.job.zk.serverLists=127.0.0.1:" + zookeeper.getPort())
                .run(arguments);
    }

    @Test
    void registryCenterConnectsUnderApplicationNamespace() {
        try (ConfigurableApplicationContext context = start(TestApplication.class)) {
            ZookeeperRegistryCenter regCenter = context.getBean(
                    ElasticJobAutoConfiguration.ZK_CLIENT_FOR_ELASTIC_JOB_BEAN_NAME, ZookeeperRegistryCenter.class);
            // The expected namespace joins elastic-job with the application name set in start().
            assertThat(regCenter.getClient().getNamespace()).isEqualTo("elastic-job/test-app");
            assertThat(regCenter.getClient().getZookeeperClient().isConnected()).isTrue();
        }
    }

    @Test
    void blankServerListsRefusesStartup() {
        // The value is a single space, so the property is present but blank.
        assertThatThrownBy(() -> start(TestApplication.class, "--elastic.job.zk.serverLists= "))
                .hasRootCauseInstanceOf(IllegalStateException.class)
                .hasStackTraceContaining("[elastic.job.zk.serverLists]");
    }

    @Test
    void loggingLevelComesFromProperty() {
        try (ConfigurableApplicationContext context = start(TestApplication.class)) {
            // Without elasticjob.logging.level the io.elasticjob logger is expected at INFO.
            assertThat(ioElasticjobLevel(context)).isEqualTo(LogLevel.INFO);
        }
        try (ConfigurableApplicationContext context = start(TestApplication.class, "--elasticjob.logging.level=WARN")) {
            assertThat(ioElasticjobLevel(context)).isEqualTo(LogLevel.WARN);
        }
    }

    private static LogLevel ioElasticjobLevel(ConfigurableApplicationContext context) {
        return context.getBean(LoggingSystem.class).getLoggerConfiguration("io.elasticjob").getEffectiveLevel();
    }

    @Test
    void annotatedJobRunsCachesExecutionsAndLeavesRegistryOnClose() throws Exception {
        ConfigurableApplicationContext context = start(JobApplication.class);
        List<JobExecutionEvent> events = new ArrayList<>();
        // Polls at most 100 times at 200 ms, about 20 seconds, and stops early once both shards
        // have recorded a parameter and a successful event for this job has been seen.
        for (int i = 0; i < 100 && (CacheTestJob.parameters.size() < 2 || !hasSuccess(events)); i++) {
            Thread.sleep(200);
            // consumeEvent drains the cache, so the events are collected across rounds instead of
            // being read once.
            events.addAll(JobEventCacheStorage.consumeEvent());
        }
        assertThat(CacheTestJob.parameters).containsEntry(0, "a").containsEntry(1, "b");
        assertThat(hasSuccess(events)).isTrue();
        ZookeeperRegistryCenter regCenter = context.getBean(ZookeeperRegistryCenter.class);
        // Only this context runs the job, so exactly one instance node is expected.
        assertThat(regCenter.getChildrenKeys("/" + JOB_NAME + "/instances")).hasSize(1);

        // Close is called directly rather than through try-with-resources so the check below runs
        // after shutdown.
        context.close();
        assertThat(InstancesAtClose.instances).isEmpty();
    }

    private static boolean hasSuccess(List<JobExecutionEvent> events) {
        return events.stream().anyMatch(event -> JOB_NAME.equals(event.getJobName()) && event.isSuccess());
    }

    @Configuration
    @EnableAutoConfiguration
    static class TestApplication {
    }

    @Configuration
    @EnableAutoConfiguration
    @Import({CacheTestJob.class, InstancesAtClose.class})
    static class JobApplication {
    }

    /**
     * Fires every second with two shards, so item 0 should record a and item 1 should record b.
     */
    @ElasticJobConf(name = JOB_NAME, cron = "0/1 * * * * ?", shardingTotalCount = 2, shardingItemParameters = "0=a,1=b")
    static class CacheTestJob implements SimpleJob {

        /**
         * The map is concurrent because shard executions run on scheduler threads while the test
         * thread reads it.
         */
        static final Map<Integer, String> parameters = new ConcurrentHashMap<>();

        @Override
        public void execute(ShardingContext shardingContext) {
            parameters.put(shardingContext.getShardingItem(), shardingContext.getShardingParameter());
        }
    }

    // destroyed before the registry center it depends on, after ContextClosingEvent
    static class InstancesAtClose implements DisposableBean {

        /**
         * Static so the test can read the snapshot after the context and this bean are gone; it
         * stays null if destroy never runs.
         */
        static List<String> instances;

        @Autowired
        private ZookeeperRegistryCenter regCenter;

        @Override
        public void destroy() {
            instances = regCenter.getChildrenKeys("/" + JOB_NAME + "/instances");
        }
    }
}
