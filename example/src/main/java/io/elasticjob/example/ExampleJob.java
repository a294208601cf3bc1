/*
 * A runnable annotated job: every 5 seconds each of its two shards prints its item and parameter,
 * Beijing for item 0 and Shanghai for item 1.
 */
package io.elasticjob.example;

import io.elasticjob.autoconfigure.annotation.ElasticJobConf;
import io.elasticjob.autoconfigure.eventbus.JobEventCacheStorage;
import io.elasticjob.lite.api.ShardingContext;
import io.elasticjob.lite.api.simple.SimpleJob;
import io.elasticjob.lite.event.type.JobExecutionEvent;

import org.springframework.stereotype.Component;

@Component
@ElasticJobConf(name = "exampleJob", cron = "0/5 * * * * ?", shardingTotalCount = 2, shardingItemParameters = "0=Beijing,1=Shanghai")
public class ExampleJob implements SimpleJob {

    @Override
    public void execute(ShardingContext shardingContext) {
        System.out.println("item " + shardingContext.getShardingItem() + ": " + shardingContext.getShardingParameter());
        // Each call drains the shared event cache, so each cached event is printed once, by
        // whichever shard's call reaches it first.
        for (JobExecutionEvent event : JobEventCacheStorage.consumeEvent()) {
            System.out.println("cached: " + event.getJobName() + " item " + event.getShardingItem() + " success " + event.isSuccess());
        }
    }
}
