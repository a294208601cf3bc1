/*
 * Holds execution events in one process-wide map keyed by task id until a consumer drains them.
 * Adding and consuming are both synchronized on the class, so a drain copies and empties the map
 * in one step, and no event is added between the copy and the clear.
 */
package io.elasticjob.autoconfigure.eventbus;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.elasticjob.lite.event.type.JobExecutionEvent;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 事件存储的池
 *
 */
public final class JobEventCacheStorage {

    private static final Logger log = LoggerFactory.getLogger(JobEventCacheStorage.class);

    private static final Map<String, JobExecutionEvent> eventMap = Maps.newHashMap();

    /**
     * 将作业状态类型事件放入到内存中，等待后面的消费者转移走。只有在内存的作业状态事件不超过5000条才继续记录。
     */
    public synchronized static void addJobExecutionEvent(JobExecutionEvent jobExecutionEvent) {
        // The limit is checked before insertion, so the map can reach 5001 entries: at exactly
        // 5000 the put still happens, and only after that are new events refused.
        if (eventMap.size() > 5000) {
            log.info("本机可能没有被消费，不再记录作业的执行事件");
            return;
        }
        if (jobExecutionEvent == null) {
            return;
        }
        eventMap.put(jobExecutionEvent.getTaskId(), jobExecutionEvent);
    }

    /**
     * 消费事件：将现在所有的的作业状态事件取出，同时清空原有事件列表
     *
     * @return 事件列表
     */
    public synchronized static List<JobExecutionEvent> consumeEvent() {
        List<JobExecutionEvent> eventLists = Lists.newArrayList(eventMap.values());
        eventMap.clear();
        return eventLists;
    }

}
