/*
 * On the context-closing event, looks up every JobScheduler bean in the closing context and has
 * each one's scheduler facade shut its instance down, then logs how many were closed.
 */
package io.elasticjob.autoconfigure.gracefulclose;

import cn.com.duiba.boot.event.ContextClosingEvent;

import io.elasticjob.lite.api.JobScheduler;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.event.EventListener;

public class GracefulShutdownComponent {
    private static final Logger log = LoggerFactory.getLogger(GracefulShutdownComponent.class);

    /**
     * 进程被关闭时，elasticjob从注册中心下线
     */
    @EventListener(ContextClosingEvent.class)
    public void shutdown(ContextClosingEvent event) {
        ApplicationContext context = event.getApplicationContext();
        Map<String, JobScheduler> jobSchedulerMap = context.getBeansOfType(JobScheduler.class);
        // Returns early without logging when the context holds no scheduler beans.
        if (MapUtils.isEmpty(jobSchedulerMap)) {
            return;
        }
        // If any shutdownInstance call throws, the remaining schedulers are skipped and the count
        // is never logged.
        jobSchedulerMap.values().forEach(jobScheduler -> jobScheduler.getSchedulerFacade().shutdownInstance());
        log.info("close {} elasticjobs successfully!", jobSchedulerMap.size());
    }

}
