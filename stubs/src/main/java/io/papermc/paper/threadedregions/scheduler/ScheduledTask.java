// Stand-in for Paper's io.papermc.paper.threadedregions.scheduler.ScheduledTask.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
    CancelledState cancel();

    /**
     * Paper's enum has more states.
     */
    enum CancelledState {
        CANCELLED_BY_CALLER
    }
}
