// Stand-in for the part of Duiba's framework that publishes ContextClosingEvent:
// registered in META-INF/spring.factories, it publishes the event when Spring's ContextClosedEvent arrives.
package cn.com.duiba.boot.event;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

public class ContextClosingEventPublisher implements ApplicationListener<ContextClosedEvent> {

    @Override
    public void onApplicationEvent(ContextClosedEvent event) {
        event.getApplicationContext().publishEvent(new ContextClosingEvent(event.getApplicationContext()));
    }
}
