/*
 * Runs once every singleton exists, so the registry center bean and all SimpleJob beans can be
 * looked up. For each SimpleJob bean carrying ElasticJobConf, it turns the annotation into a lite
 * job configuration. It then wraps that configuration, the bean, the registry center and a
 * JobEventCacheConfiguration in a SpringJobScheduler. Spring calls setApplicationContext during
 * bean initialization, before afterSingletonsInstantiated.
 */
package io.elasticjob.autoconfigure.parser;

import io.elasticjob.autoconfigure.ElasticJobAutoConfiguration;
import io.elasticjob.autoconfigure.annotation.ElasticJobConf;
import io.elasticjob.autoconfigure.eventbus.JobEventCacheConfiguration;
import io.elasticjob.lite.api.simple.SimpleJob;
import io.elasticjob.lite.config.JobCoreConfiguration;
import io.elasticjob.lite.config.LiteJobConfiguration;
import io.elasticjob.lite.config.simple.SimpleJobConfiguration;
import io.elasticjob.lite.reg.base.CoordinatorRegistryCenter;
import io.elasticjob.lite.spring.api.SpringJobScheduler;

import java.util.Map;

import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 所有单例创建后，把带有@ElasticJobConf的SimpleJob注册到zookeeper并启动调度
 *
 */
public class ElasticJobConfParser implements ApplicationContextAware, SmartInitializingSingleton {

    private ConfigurableApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        // The cast is needed for getBeanFactory().registerSingleton below; a context that is not
        // configurable fails here with ClassCastException.
        this.applicationContext = (ConfigurableApplicationContext) applicationContext;
    }

    @Override
    public void afterSingletonsInstantiated() {
        CoordinatorRegistryCenter regCenter = applicationContext.getBean(
                ElasticJobAutoConfiguration.ZK_CLIENT_FOR_ELASTIC_JOB_BEAN_NAME, CoordinatorRegistryCenter.class);
        for (Map.Entry<String, SimpleJob> entry : applicationContext.getBeansOfType(SimpleJob.class).entrySet()) {
            // SimpleJob beans without the annotation are skipped and never scheduled.
            ElasticJobConf conf = applicationContext.findAnnotationOnBean(entry.getKey(), ElasticJobConf.class);
            if (conf == null) {
                continue;
            }
            JobCoreConfiguration coreConfig = JobCoreConfiguration.newBuilder(conf.name(), conf.cron(), conf.shardingTotalCount())
                    .shardingItemParameters(conf.shardingItemParameters()).jobParameter(conf.jobParameter()).build();
            // getTargetClass looks through an AOP proxy, so the stored class name is the job class
            // itself; overwrite(true) lets these annotation values replace a configuration already
            // stored for the job.
            LiteJobConfiguration liteJobConfig = LiteJobConfiguration.newBuilder(
                    new SimpleJobConfiguration(coreConfig, AopUtils.getTargetClass(entry.getValue()).getName())).overwrite(true).build();
            SpringJobScheduler jobScheduler = new SpringJobScheduler(entry.getValue(), regCenter, liteJobConfig, new JobEventCacheConfiguration());
            // The singleton name is the job name plus JobScheduler, so two annotated beans with
            // the same name make registration throw IllegalStateException before the second init.
            applicationContext.getBeanFactory().registerSingleton(conf.name() + "JobScheduler", jobScheduler);
            jobScheduler.init();
        }
    }
}
