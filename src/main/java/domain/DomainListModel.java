package domain;

/**
 * The server domains of domainList.json (assets/init_json, copied to the base storage folder).
 */
public class DomainListModel {
    public String appUrl;
    public String appTestUrl;
    public String genesisUrl;
    public String genesisTestUrl;
    public String cleanerUrl;
    public String cleanerDemoUrl;
}
