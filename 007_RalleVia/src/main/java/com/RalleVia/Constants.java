/*
 * Holds fixed values that the rest of the package reads directly: pairs of LOW_ and HIGH_ integer
 * limits, one pair per setting, and arrays listing the accepted strings, numbers and parameter
 * names for settings. The class only declares public static final fields and has no methods, so
 * nothing here checks a value or keeps state. Any range or membership test happens in the code
 * that reads these fields.
 */
package com.RalleVia;

/**
 * Declared final so no subclass can be made, and every member is static, so callers use the fields
 * without creating an instance.
 */
public final class Constants {

    /**
     * The low port limit is 3, not 0. The high limit sits five below TRUE_PORT_BOUNDARY, which is
     * 65535, the largest value a 16-bit port number can hold.
     */
    public static final int LOW_PORT_BOUNDARY = 3;
    public static final int HIGH_PORT_BOUNDARY = 65530;
    public static final int TRUE_PORT_BOUNDARY = 65535;
    public static final int LOW_ADDVIA_BOUNDARY = 0;
    public static final int HIGH_ADDVIA_BOUNDARY = 6;
    public static final int LOW_CLIENTCERT_BOUNDARY = 0;
    public static final int HIGH_CLIENTCERT_BOUNDARY = 2;
    public static final int LOW_PERCENT_BOUNDARY = 0;
    public static final int HIGH_PERCENT_BOUNDARY = 100;
    /**
     * This is one of the few ranges whose lower limit is not 0. The others are ports (3), weight
     * (1) and MTU (512).
     */
    public static final int LOW_ERRORCODE_BOUNDARY = 300;
    public static final int HIGH_ERRORCODE_BOUNDARY = 550;
    public static final int LOW_TIME_BOUNDARY = 0;
    public static final int HIGH_TIME_BOUNDARY = 86400;
    public static final int LOW_SERVERINIT_BOUNDARY = 0;
    public static final int HIGH_SERVERINIT_BOUNDARY = 5;
    public static final int LOW_VERIFY_BOUNDARY = 0;
    public static final int HIGH_VERIFY_BOUNDARY = 7;
    public static final int LOW_ESPLOGS_BOUNDARY = 0;
    public static final int HIGH_ESPLOGS_BOUNDARY = 7;
    public static final int LOW_INPUTAUTHMODE_BOUNDARY = 0;
    public static final int HIGH_INPUTAUTHMODE_BOUNDARY = 4;
    public static final int LOW_OUTPUTAUTHMODE_BOUNDARY = 0;
    public static final int HIGH_OUTPUTAUTHMODE_BOUNDARY = 2;
    public static final int LOW_STARTTLSMODE_BOUNDARY = 0;
    public static final int HIGH_STARTTLSMODE_BOUNDARY = 6;
    /**
     * Weight starts at 1, so a zero weight falls outside this range. The upper limit matches
     * TRUE_PORT_BOUNDARY's value of 65535 but is declared separately.
     */
    public static final int LOW_WEIGHT_BOUNDARY = 1;
    public static final int HIGH_WEIGHT_BOUNDARY = 65535;
    public static final int LOW_LIMIT_BOUNDARY = 0;
    public static final int HIGH_LIMIT_BOUNDARY = 100000;
    public static final int LOW_RULETYPE_BOUNDARY = 0;
    public static final int HIGH_RULETYPE_BOUNDARY = 4;
    /**
     * MTU has the largest lower limit in the class, 512. The range runs to 9216.
     */
    public static final int LOW_MTU_BOUNDARY = 512;
    public static final int HIGH_MTU_BOUNDARY = 9216;

    /**
     * Match types are compared as lowercase words; each entry is a single token with no spaces.
     */
    public static final String[] valid_match_types = { "regex", "prefix", "postfix" };

    public static final String[] valid_sso_domain_LDAP_protocols = {"unencrypted", "ldaps", "starttls"};
    /**
     * Several entries join two methods with the word "and" and contain spaces, such as "radius and
     * ldap-ldaps". A matching value must include those spaces exactly.
     */
    public static final String[] valid_sso_domain_auth_types = {"ldap-unencrypted", "ldap-starttls", "ldap-ldaps", "radius", "rsa-securid", "certificates",
            "radius and ldap-unencrypted", "radius and ldap-starttls", "radius and ldap-ldaps",
            "rsa-securid and ldap-unencrypted", "rsa-securid and ldap-starttls", "rsa-securid and ldap-ldaps"};
    /**
     * Both session timeout entries contain a space, so a value split on whitespace would not match
     * either one.
     */
    public static final String[] valid_sso_domain_sess_tout_types = { "idle time", "max duration"};
    public static final String[] valid_sso_domain_logon_formats = {"not specified", "principalname", "username", "username only"};

    public static final String[] valid_forward_values = { "nat", "route" };
    public static final String[] valid_vs_prot = { "tcp", "udp"};
    /**
     * Holds six type names. "http" and "http2" are separate entries, so one does not match the
     * other by String.equals.
     */
    public static final String[] valid_vs_type = { "gen", "http", "ts", "tls", "log", "http2" };
    public static final String[] valid_ssl_rewrite_values = { "", "http", "https" };
    /**
     * Entries with and without a "-src" suffix are listed separately, for example "cookie" and
     * "cookie-src". Each form must appear here to be accepted.
     */
    public static final String[] valid_persist_types = { "ssl", "cookie", "active-cookie", "cookie-src", "active-cookie-src", "cookie-hash", "cookie-hash-src", "url", "query-hash", "host", "header", "super", "super-src", "src", "rdp", "rdp-src", "rdb-sb", "rdb-sb-src", "udpsip" };
    public static final String[] valid_schedule_types = { "rr", "wrr", "lc", "wlc", "fixed", "adaptive", "sh" };
    // Accepted numeric session authentication mode values
    public static final int[] valid_sesson_auth_mode_values = {
        7,
        22,
        23,
        262,
        263,
        278,
        279,
        772,
        773,
        774,
        775,
        788,
        789,
        790,
        791};
    public static final String[] valid_check_types = { "none", "icmp", "http", "https", "tcp", "smtp", "nntp", "ftp", "telnet", "pop3", "imap", "rdp", "bdata" };
    /**
     * These values are stored as strings rather than ints, so a String.equals match compares text.
     * For example, "4" matches an entry while "04" does not.
     */
    public static final String[] valid_qos_types = { "0", "1", "2", "4", "8" };
    /**
     * Names mix lowercase and camel case, such as "OCSPPort" and "WUITLSProtocols". A
     * case-sensitive lookup needs the exact spelling shown here.
     */
    public static final String[] valid_getset_parameters = {
        "admincert", "sslrenegotiate",
        "localcert", "hostname", "ha1hostname", "ha2hostname",
        "namserver", "nameserver", "searchlist", "dfltgw",
        "dfltgwv6", "backupday", "backupenable", "backuphost", "backuphour",
        "backupminute", "backuppassword", "backuppath", "backupuser", "ntphost",
        "time", "boottime", "activetime", "irqbalance", "linearesplogs", "netconsole",
        "netconsoleinterface", "syslogcritical", "syslogemergency", "syslogerror", "sysloginfo",
        "syslognotice", "syslogwarn", "snmpcommunity", "snmpcontact", "snmpenable",
        "snmpv3enable", "snmpv3user", "snmpv3userpasswd", "snmpAuthProt",
        "snmpPrivProt", "snmptrapenable", "snmpHaTrap", "snmpv1sink", "snmpv2sink",
        "emailcritical", "emaildomain", "emailemergency", "emailenable", "emailerror",
        "emailinfo", "emailnotice", "emailpassword", "emailport", "emailserver",
        "emailsslmode", "emailuser", "emailwarn",
        "hoverhelp", "motd", "sessioncontrol", "sessionidletime",
        "sessionmaxfailattempts", "wuidisplaylines",
        "admingw", "enableapi", "geoclients",
        "geosshport", "sshaccess", "sshiface", "sshport",
        "wuiaccess", "wuiiface", "wuiport", "geopartners",
        "ldapbackupserver", "ldapsecurity", "ldapserver",
        "ldaprevalidateinterval",
        "radiusbackupport", "radiusbackupsecret",
        "radiusbackupserver", "radiusport",
        "radiusrevalidateinterval", "radiussecret", "radiusserver",
        "sessionlocalauth", "sessionauthmode",
        "addcookieport", "addvia", "alwayspersist",
        "closeonerror", "dropatdrainend", "droponfail",
        "expect100", "rfcconform", "rsarelocal",
        "localbind", "transparent", "slowstart",
        "addforwardheader", "snat",
        "allowupload", "conntimeout", "keepalive",
        "multigw", "nonlocalrs", "onlydefaultroutes",
        "resetclose", "subnetorigin", "subnetoriginating", "tcptimestamp",
        "routefilter", "cachesize", "hostcache", "paranoia",
        "limitinput", "haif", "hainitial", "haprefered", "hastyle",
        "hatimeout", "havhid", "hawait", "mcast",
        "vmac", "tcpfailover", "cookieupdate", "authtimeout",
        "clienttokentimeout", "finalpersist", "multihomedwui",
        "logsplitinterval", "hamode", "OCSPPort", "OCSPUseSSL",
        "OCSPOnServerFail", "OCSPServer", "OCSPUrl", "allowemptyposts",
        "L7LimitInput", "http_proxy", "dhkeysize", "WUIPreAuth", "SSHPreAuth",
        "snmplocation", "snmpclient",
        "sessionconcurrent", "sessioncac",
        "ntpkeyid", "ntpkeysecret", "timezone",
        "version", "Tethering",
        "sdnstatsmode",
        "WUITLSProtocols", "hal4update",
        "hal7update", "dnssecclient",
        "sessionbasicauth",
        "AllowEmptyHttpHeaders", "WUICipherset",
        "ShareSubVSPersist", "DNSNamesEnable",
        "SyslogPort",
        };
    /**
     * These names are grouped with vsStringParams and vsAddrParams by the value kind each array
     * name states. A name can appear in more than one array in this class. For example,
     * "transparent" and "subnetoriginating" appear both here and in valid_getset_parameters, so
     * lookups against different arrays give independent answers.
     */
    public static final String[] vsBoolParams = {
        "cache", "checkuse1.1", "compress", "enable", "forcel7", "sslreencrypt", "sslreverse",
        "sslacceleration", "transparent", "useforsnat", "checkuseget", "espenabled", "multiconnect",
        "non-local", "blocksmtp", "errorpage", "needhostname", "includenestedgroups", "intercept",
        "enhancedhealthchecks", "subnetoriginating"
        };
    public static final String[] vsStringParams = {
        "certfile", "checkpattern", "checkurl", "cookie", "errorurl", "nickname", "querytag",
        "extrahdrkey", "extrahdrvalue",
        "allowedhosts", "alloweddirectories", "domain", "logoff", "smtpalloweddomains", "singlesignondir",
        "checkcodes","checkpostdata",
        };
    /**
     * Lists the address-valued names. Both "defaultgw" and "defaultgwv6" are present, so each
     * spelling is matched on its own.
     */
    public static final String[] vsAddrParams = {
        "checkhost", "defaultgw", "localbindaddrs", "standbyaddr",
        "vsaddress", "altaddress", "defaultgwv6",
        };
    /**
     * This array and ruleStringParams split the rule parameter names by value kind, following the
     * same pattern as the vs arrays above.
     */
    public static final String[] ruleBoolParams = {
        "inchost", "nocase", "negate", "incquery"
        };
    public static final String[] ruleStringParams = {
        "header", "pattern", "replacement"
        };
}
