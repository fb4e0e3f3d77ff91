package app.cdn.probe;

/**
 * Runs one probe on the manager's executor, only once the manager has validated the partner credentials.
 */
final class ProbeTask implements Runnable {
    private final ProbeManager manager;
    private final String url;
    private final int count;
    private final int type;

    ProbeTask(ProbeManager manager, String url, int count, int type) {
        this.manager = manager;
        this.url = url;
        this.count = count;
        this.type = type;
    }

    @Override
    public void run() {
        if (!manager.valid) {
            return;
        }
        new BestIpProbe(url, count, type, manager.callback).run();
    }
}
