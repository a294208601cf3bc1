/*
 * A runtime-retained type annotation whose values ElasticJobConfParser reads to build a job's core
 * configuration.
 */
package io.elasticjob.autoconfigure.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在实现SimpleJob的bean上，由ElasticJobConfParser注册为elasticjob
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ElasticJobConf {

    String name();

    String cron();

    int shardingTotalCount() default 1;

    /**
     * Tests use comma-separated item=value pairs, for example 0=a,1=b.
     */
    String shardingItemParameters() default "";

    String jobParameter() default "";
}
