package unnamed;

import com.qiniu.android.common.ZoneInfo;

import java.net.URI;

public abstract class HostSelector {
    public abstract void fetchHosts(String apiHost, Callback cb);

    public abstract void blockHost(String host);

    public abstract String selectHost(String host, boolean useHttps, String apiHost);

    /**
     * Synchronized on this selector, not on the pool. Block times are epoch seconds, and 0 means
     * not blocked.
     */
    public synchronized String selectHost(ZoneInfo httpDns, boolean useHttps, String url) {
        String select = null;

        // The URL's host is frozen before the scan, so this call chooses another host if one is free.
        if (url != null)
            httpDns.frozenDomain(URI.create(url).getHost());

        for (int i = 0; i < httpDns.upDomainsList.size(); i++) {
            String host = httpDns.upDomainsList.get(i);
            // Unboxing requires every host in upDomainsList to have an entry in upDomainsMap.
            long blockTime = httpDns.upDomainsMap.get(host);
            if (blockTime == 0 || blockTime <= (System.currentTimeMillis() / 1000)) {
                select = host;
                break;
            }
        }

        // The chosen host's block is cleared, so an expired block time is reset to 0.
        if (select != null) {
            // selected one
            httpDns.upDomainsMap.put(select, 0L);
        } else {
            // reset and select first one
            for (String host : httpDns.upDomainsList) {
                httpDns.upDomainsMap.put(host, 0L);
            }
            if (httpDns.upDomainsList.size() > 0) {
                select = httpDns.upDomainsList.get(0);
            }
        }

        return select != null ? (useHttps ? String.format("https://%s", select) : String.format("http://%s", select)) : null;
    }

    public interface Callback {
        void onSuccess();

        void onError(int code);
    }
}
