// Stand-in for Duiba's framework event cn.com.duiba.boot.event.ContextClosingEvent,
// published when an application begins to close (see ContextClosingEventPublisher).
package cn.com.duiba.boot.event;

import org.springframework.context.ApplicationContext;
import org.springframework.context.event.ApplicationContextEvent;

public class ContextClosingEvent extends ApplicationContextEvent {

    public ContextClosingEvent(ApplicationContext source) {
        super(source);
    }
}
