package unnamed;

import java.net.URI;

public abstract class HostSelector {
    public abstract void fetchHosts(String apiHost, Callback cb);

    public abstract void blockHost(String host);

    public abstract String selectHost(String host, boolean useHttps, String apiHost);

    /**
     * Synchronized on this selector, not on the pool. Block times are epoch seconds, and 0 means
     * not blocked.
     */
    public synchronized String selectHost(HostPool httpDns, boolean useHttps, String url) {
        String select = null;

        // The URL's host goes into the pool before the scan, so it can be chosen in this call.
        if (url != null)
            httpDns.addHost(URI.create(url).getHost());

        for (int i = 0; i < httpDns.hosts.size(); i++) {
            String host = httpDns.hosts.get(i);
            // Unboxing requires every host in hosts to have an entry in blockTimes.
            long blockTime = httpDns.blockTimes.get(host);
            if (blockTime == 0 || blockTime <= (System.currentTimeMillis() / 1000)) {
                select = host;
                break;
            }
        }

        // The chosen host's block is cleared, so an expired block time is reset to 0.
        if (select != null) {
            // selected one
            httpDns.blockTimes.put(select, 0L);
        } else {
            // reset and select first one
            for (String host : httpDns.hosts) {
                httpDns.blockTimes.put(host, 0L);
            }
            if (httpDns.hosts.size() > 0) {
                select = httpDns.hosts.get(0);
            }
        }

        return select != null ? (useHttps ? String.format("https://%s", select) : String.format("http://%s", select)) : null;
    }

    public interface Callback {
        void onSuccess();

        void onError(int code);
    }
}
