/*
 * Collects a query, config names and server Properties, then start builds a BRSServersSearch from
 * them. Callers then poll: increment counts each round and isFinish turns true once no server is
 * active or the count reaches maxTime. clear resets the state, but configNames and maxTime
 * survive, for reuse.
 */
package pix.brs.tools;

import java.net.URLEncoder;
import java.util.Properties;

public class BeanServerSearch {

    String configNames;
    String query;
    /**
     * Advanced only by increment; with the default maxTime of 6, isFinish holds from the sixth
     * increment on.
     */
    int times;
    int maxTime = 6;
    Properties config;
    BRSServersSearch servers;

    public BeanServerSearch() {
    }

    public String getConfigNames() {
        return configNames;
    }

    public void setConfigNames(String configNames) {
        this.configNames = configNames;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void clear() {
        config = null;
        query = null;
        times = 0;
        servers = null;
    }

    /**
     * True only when config, query and configNames are all set; start refuses to run otherwise.
     */
    public boolean isValid() {
        if (this.config == null || this.query == null || this.configNames == null) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Reads servers, so start must have run first.
     */
    public boolean isFinish() {
        return servers.activeCount() == 0 || times >= maxTime;
    }
    
    public void setConfig(Properties p){
        if(config!=p)
            config=p;
    }

    public BRSServersSearch getBRSServerSearch() {
        return servers;
    }

    public void start() throws Exception {
        if (!isValid()) {
            throw new Exception("Propriedade não setada");
        }
        servers = new BRSServersSearch(config, query, configNames);

    }

    /**
     * The query is URL-encoded with the one-argument URLEncoder.encode, which uses the platform
     * default charset; configNames is appended as it stands.
     */
    public String getQueryString() {
        return "query=" + URLEncoder.encode(query) + "&configNames=" + configNames;
    }

    public void increment() {
        times++;
    }

}
