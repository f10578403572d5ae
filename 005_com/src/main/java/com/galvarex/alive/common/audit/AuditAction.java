/*
 * Defines the fixed set of audited operations, each carrying a category, an action word, a message
 * template and an optional parameter template whose %s placeholders are left for other code to
 * fill. The two templates are only stored and returned here. The string form of each constant is
 * built by toString from category and action, not taken from the constant's name.
 * getByCategoryAndAction turns such a string back into a constant by comparing it against every
 * constant's toString, so that lookup and toString must stay in step. Several constants produce a
 * key that differs from their own name, and some keys are shared.
 */
package com.galvarex.alive.common.audit;

/**
 * Declaration order matters for lookup. getByCategoryAndAction returns the first constant whose
 * key matches, so when keys repeat, only the earliest declared constant can be found by its
 * string.
 */
public enum AuditAction {
	/**
	 * Uses the four-argument form. The message is plain text, and the parameter template has four
	 * %s slots to be filled in order: method key, action, endpoint user, task id. Its key is
	 * "ACTION_PERFORM".
	 */
	ACTION_PERFORM("ACTION", "PERFORM", "Sending action to Collector",
			"MethodKey: %s, Action: %s, Endpoint User: %s, TaskId: %s"),
	/**
	 * Unlike most constants, the message itself holds two %s slots, and the parameter template
	 * holds three more. Text built from it therefore needs values for both templates, five in all.
	 */
	ACTION_SUBMIT("ACTION", "SUBMIT", "Submitting action %s to %s", "MethodKey: %s, Endpoint User: %s, TaskId: %s"),
	ADAPTER_INSTANCE_CREATE("ADAPTER_INSTANCE", "CREATE", "Creating adapter instance", "ID: %s, Name: %s"),
	ADAPTER_INSTANCE_UPDATE("ADAPTER_INSTANCE", "UPDATE", "Updating adapter instance", "ID: %s, Name: %s"),
	ADAPTER_INSTANCE_DELETE("ADAPTER_INSTANCE", "DELETE", "Deleting adapter instance(s)",
			"ID(s): %s, Name(s): %s"),
	ADAPTER_INSTANCE_START("ADAPTER_INSTANCE", "START", "Starting adapter instance(s)",
			"ID(s): %s, Name(s): %s"),
	ADAPTER_INSTANCE_STOP("ADAPTER_INSTANCE", "STOP", "Stopping adapter instance(s)",
			"ID(s): %s, Name(s): %s"),
	/**
	 * The message is only "%s", so the whole message text comes from whoever fills it. No
	 * parameter template is given, so getParameters returns null.
	 */
	AGENT_REGISTER("AGENT", "REGISTER", "%s"),
	ALERT_CANCEL("ALERT", "CANCEL", "Canceling alert(s)", "ID(s): %s"),
	ALERT_SUSPEND("ALERT", "SUSPEND", "Suspending alert(s)", "ID(s): %s"),
	ALERT_TAKE_OWNERSHIP("ALERT", "TAKE_OWNERSHIP", "Taking ownership of alert(s)", "ID(s): %s"),
	ALERT_RELEASE_OWNERSHIP("ALERT", "RELEASE_OWNERSHIP", "Releasing ownership of alert(s)", "ID(s): %s"),
	ALERT_DELETE("ALERT", "DELETE", "Deleting alert(s)", "ID(s): %s"),
	ALERT_DEFINITION_DISABLE("ALERT_DEFINITION", "DISABLE", "Disabling alert definition",
			"Policies: ID(s): %s, Alert definition ID: %s"),
	ALERT_DEFINITION_CREATE("ALERT_DEFINITION", "CREATE", "Creating alert definition", "ID: %s, Name: %s"),
	ALERT_DEFINITION_UPDATE("ALERT_DEFINITION", "UPDATE", "Updating alert definition", "ID: %s, Name: %s"),
	ALERT_DEFINITION_DELETE("ALERT_DEFINITION", "DELETE", "Deleting alert definition(s)", "ID(s): %s"),
	ALERT_DEFINITION_IMPORT("ALERT_DEFINITION", "IMPORT", "Importing alert definition(s)", "ID(s): %s"),
	APPLICATION_CREATE("APPLICATION", "CREATE", "Creating application", "ID: %s, Name: %s"),
	APPLICATION_UPDATE("APPLICATION", "UPDATE", "Updating application", "ID: %s, Name: %s"),
	APPLICATION_DELETE("APPLICATION", "DELETE", "Deleting applications(s)", "ID(s): %s"),
	AUTHENTICATION_LOGIN("AUTHENTICATION", "LOGIN", "Log in", "Origin: %s"),
	/**
	 * Shares the message "Log in" with the login and vc-session entries. Only the action word, and
	 * so the key "AUTHENTICATION_IMPERSONATE", tells them apart.
	 */
	AUTHENTICATION_IMPERSONATE("AUTHENTICATION", "IMPERSONATE", "Log in"),
	AUTHENTICATION_VC_SESSION_LOGIN("AUTHENTICATION", "VC_SESSION_LOGIN", "Log in with vc session id"),
	AUTHENTICATION_LOGOUT("AUTHENTICATION", "LOGOUT", "Log out"),
	/**
	 * No placeholders and no parameter template. Both access entries differ only in action word
	 * and message text.
	 */
	AUTHORIZATION_ACCESS_GRANTED("AUTHORIZATION", "ACCESS_GRANTED", "Access granted to"),
	AUTHORIZATION_ACCESS_DENIED("AUTHORIZATION", "ACCESS_DENIED", "Access denied to"),
	CERTIFICATE_DELETE("CERTIFICATE", "DELETE", "Deleting certificate", "Thumbprint: %s"),
	CERTIFICATE_REISSUE("CERTIFICATE", "REISSUE", "Reissuing certificate"),
	CLUSTER_START_SHRINK("CLUSTER", "START_SHRINK", "Starting cluster shrink"),
	COLLECTOR_GROUP_CREATE("COLLECTOR_GROUP", "CREATE", "Creating collector group", "ID: %s, Name: %s"),
	COLLECTOR_GROUP_UPDATE("COLLECTOR_GROUP", "UPDATE", "Updating collector group(s)", "ID(s): %s, Name(s): %s"),
	COLLECTOR_GROUP_DELETE("COLLECTOR_GROUP", "DELETE", "Deleting collector group(s)", "ID(s): %s, Name(s): %s"),
	COST_CALCULATION_RUN("COST", "CALCULATION_RUN", "Starting cost calculation task"),
	/**
	 * The key is built from "COST" and "SAVE", so toString gives "COST_SAVE", not the constant
	 * name. Looking up "COST_DRIVER_SAVE" returns null, while looking up "COST_SAVE" returns this
	 * constant.
	 */
	COST_DRIVER_SAVE("COST", "SAVE", "Saving %s cost driver : %s"),
	COST_SETTINGS_SAVE("COST", "SETTINGS_SAVE", "Saving cost configuration", "User Config: %s"),
	CREDENTIAL_CREATE("CREDENTIAL", "CREATE", "Creating credential", "ID: %s, Name: %s"),
	CREDENTIAL_UPDATE("CREDENTIAL", "UPDATE", "Updating credential", "ID: %s, Name: %s"),
	CREDENTIAL_DELETE("CREDENTIAL", "DELETE", "Deleting credential", "ID: %s, Name: %s"),
	CUSTOM_DATACENTER_CREATE("CUSTOM_DATACENTER", "CREATE", "Creating custom datacenter", "ID: %s, Name: %s"),
	CUSTOM_DATACENTER_UPDATE("CUSTOM_DATACENTER", "UPDATE", "Updating custom datacenter", "ID: %s, Name: %s"),
	CUSTOM_GROUP_CREATE("CUSTOM_GROUP", "CREATE", "Creating custom group", "ID: %s, Name: %s"),
	CUSTOM_GROUP_UPDATE("CUSTOM_GROUP", "UPDATE", "Updating custom group", "ID: %s, Name: %s"),
	CUSTOM_GROUP_DELETE("CUSTOM_GROUP", "DELETE", "Deleting custom group", "ID: %s, Name: %s"),
	CUSTOM_GROUP_IMPORT("CUSTOM_GROUP", "IMPORT", "Importing custom group(s)", "ID(s): %s, Name(s): %s"),
	DASHBOARD_CREATE("DASHBOARD", "CREATE", "Creating dashboard", "Name: %s"),
	DASHBOARD_UPDATE("DASHBOARD", "UPDATE", "Updating dashboard", "TabID: %s, TabName: %s"),
	DASHBOARD_UPDATE_ORDER("DASHBOARD", "UPDATE_ORDER", "Updating dashboard order"),
	DASHBOARD_ADD_WIDGET("DASHBOARD", "ADD_WIDGET", "Adding widget to dashboard", "TabId: %s"),
	DASHBOARD_UPDATE_WIDGET("DASHBOARD", "UPDATE_WIDGET", "Updating widgets", "WidgetId(s): %s, TabId: %s"),
	DASHBOARD_COPY_WIDGET("DASHBOARD", "COPY_WIDGET", "Copying widgets", "WidgetIds: %s, SourceTabId: %s, TargetTabId: %s"),
	DASHBOARD_UPDATE_TAB_INTERACTIONS("DASHBOARD", "UPDATE_TAB_INTERACTIONS", "Updating interactions", "TabId: %s"),
	DASHBOARD_UPDATE_TAB_NAVIGATIONS("DASHBOARD", "UPDATE_TAB_NAVIGATIONS", "Updating navigations", "TabId: %s"),
	DASHBOARD_UPDATE_TAB_INTERACTIONS_AND_NAVIGATIONS("DASHBOARD", "UPDATE_TAB_INTERACTIONS_AND_NAVIGATIONS", "Updating interactions and navigations", "TabId: %s"),
	DASHBOARD_REMOVE_WIDGET("DASHBOARD", "REMOVE_WIDGET", "Removing widget(s)", "WidgetId(s) %s, TabId %s"),
	DASHBOARD_ADD_TAB("DASHBOARD", "ADD_TAB", "Adding tab(s)", "Name(s): %s"),
	DASHBOARD_CLONE("DASHBOARD", "CLONE", "Cloning dashboard", "New Name: %s, From tabId %s"),
	DASHBOARD_IMPORT("DASHBOARD", "IMPORT", "Importing dashboard", "ForceByID: %s, ForceByName: %s"),
	DASHBOARD_EXPORT("DASHBOARD", "EXPORT", "Exporting dashboard", "TabID(s): %s"),
	DASHBOARD_ASSOCIATE("DASHBOARD", "ASSOCIATE", "Changing summary template for object type", "Object type: %s"),
	DASHBOARD_GROUP("DASHBOARD", "GROUP", "Updating dashboard groups"),
	DASHBOARD_TRANSFER("DASHBOARD", "TRANSFER", "Transferring dashboard", "TabId(s): %s, New UserId: %s"),
	DASHBOARD_DELETE("DASHBOARD", "DELETE", "Deleting dashboard(s)", "ID(s): %s"),
	DASHBOARD_SHARE_EXTERNAL("DASHBOARD", "SHARE_EXTERNAL", "Sharing dashboard URLs", "Name: %s, TabId: %s, ExpiresIn: %s"),
	DASHBOARD_UNSHARE_EXTERNAL("DASHBOARD", "UNSHARE_EXTERNAL", "Unsharing dashboard URLs"),
	DASHBOARD_SHARE_INTERNAL("DASHBOARD", "SHARE_INTERNAL", "Updating user group dashboards"),
	DASHBOARD_ADD_TEMPLATE("DASHBOARD", "ADD_TEMPLATE", "Adding template", "TemplateName: %s, SourceTabId: %s"),
	DASHBOARD_DELETE_TEMPLATE("DASHBOARD", "DELETE_TEMPLATE", "Deleting template", "ID: %s"),
    /**
     * The category is "USER" and the action is "CONTENT_CLEAN_UP", so the key is
     * "USER_CONTENT_CLEAN_UP". That string has no resemblance to the constant name, and lookups
     * must use it.
     */
    NONEXISTING_USERS_CLEANUP("USER", "CONTENT_CLEAN_UP", "Non-existing users content clean up", "ID: %s"),
	DISK_START_REBALANCE("DISK", "START_REBALANCE", "Starting disk re-balance"),
	DISK_STOP_REBALANCE("DISK", "STOP_REBALANCE", "Stopping disk re-balance"),
	DYNAMIC_THRESHOLD_START("DYNAMIC_THRESHOLD", "START", "Starting dynamic threshold"),
	DYNAMIC_THRESHOLD_STOP("DYNAMIC_THRESHOLD", "STOP", "Stopping dynamic threshold"),
	GLOBAL_SETTINGS_SET("GLOBAL_SETTINGS", "SET", "Setting configuration property", "Namespace: %s, Key: %s"),
	GLOBAL_SETTINGS_UPDATE("GLOBAL_SETTINGS", "UPDATE", "Updating configuration property", "Namespace: %s, Key: %s"),
	GLOBAL_SETTINGS_OVERRIDE("GLOBAL_SETTINGS", "OVERRIDE", "Overriding configuration property", "Namespace: %s, Key: %s"),
	GLOBAL_SETTINGS_DELETE("GLOBAL_SETTINGS", "DELETE", "Deleting configuration property", "Namespace: %s, Key: %s"),
	GROUP_TYPE_CREATE("GROUP_TYPE", "CREATE", "Creating group type", "ID: %s,Name: %s"),
	GROUP_TYPE_UPDATE("GROUP_TYPE", "UPDATE", "Updating group type", "ID: %s, Name: %s"),
	GROUP_TYPE_DELETE("GROUP_TYPE", "DELETE", "Deleting group type", "ID: %s, Name: %s"),
	LICENSE_KEY_CREATE("LICENSE_KEY", "CREATE", "Creating license key", "Key: %s"),
	LICENSE_KEY_DELETE("LICENSE_KEY", "DELETE", "Deleting license key", "Key: %s"),
	LICENSE_GROUP_CREATE("LICENSE_GROUP", "CREATE", "Creating license group", "ID: %s, Name: %s"),
	LICENSE_GROUP_UPDATE("LICENSE_GROUP", "UPDATE", "Updating license group", "ID: %s, Name: %s"),
	LICENSE_GROUP_DELETE("LICENSE_GROUP", "DELETE", "Deleting license group", "ID: %s, Name: %s"),
	LOG_DELETE("LOG", "DELETE", "Deleting log file", "Name(s): %s"),
	LOG_FORWARDING("LOG", "FORWARDING", "Forwarding logs", "Entities: %s"),
	LOG_CONFIGURATION_CHANGE("LOG_CONFIGURATION", "CHANGE", "Changing log configuration", "Entity: %s"),
	MANAGEMENT_PACK_DESCRIBE("MANAGEMENT_PACK", "DESCRIBE", "Starting describe", "ForceDescribe: %s, ForceUpdateContent: %s"),
	MAINTENANCE_SCHEDULE_CREATE("MAINTENANCE_SCHEDULE", "CREATE", "Creating maintenance-schedule", "ID(s): %s, Name(s): %s"),
	MAINTENANCE_SCHEDULE_UPDATE("MAINTENANCE_SCHEDULE", "UPDATE", "Updating maintenance-schedule", "ID(s): %s, Name(s): %s"),
	MAINTENANCE_SCHEDULE_DELETE("MAINTENANCE_SCHEDULE", "DELETE", "Deleting maintenance-schedule", "ID(s): %s, Name(s): %s"),
	METRIC_FAVORITE_GROUP_CREATE("METRIC_FAVORITE_GROUP", "CREATE", "Creating metric group %s for object type %s"),
	METRIC_FAVORITE_GROUP_RENAME("METRIC_FAVORITE_GROUP", "RENAME", "Renaming metric group from %s to %s for object type %s"),
	METRIC_FAVORITE_GROUP_DELETE("METRIC_FAVORITE_GROUP", "DELETE", "Deleting metric group %s for Object Type %s"),
	METRIC_FAVORITE_GROUP_ADD_METRIC("METRIC_FAVORITE_GROUP", "ADD_METRIC", "Adding metric(s) %s to group %s for object type %s"),
	METRIC_FAVORITE_GROUP_REMOVE_METRIC("METRIC_FAVORITE_GROUP", "REMOVE_METRIC", "Removing metric(s) %s from group %s for object type %s"),
	/**
	 * The message holds four %s slots (metrics, source group, target group, object type) and there
	 * is no parameter template. Text is built from the message alone, like the other metric
	 * favorite entries with placeholders in the message.
	 */
	METRIC_FAVORITE_GROUP_MOVE_METRIC("METRIC_FAVORITE_GROUP", "MOVE_METRIC", "Moving metric(s) %s from group %s to group %s for object type %s"),
	METRIC_FAVORITE_SETTINGS_RESET("METRIC_FAVORITE_SETTINGS", "RESET", "Reset object type %s"),
	NOTIFICATION_RULES_IMPORT("NOTIFICATION_RULES", "IMPORT", "Importing notification rules", "ID(s): %s"),
	/**
	 * The category is "NOTIFICATION_RULES", plural, so the key is "NOTIFICATION_RULES_CREATE"
	 * although the constant name says RULE. This matches the naming of the other notification rule
	 * entries.
	 */
	NOTIFICATION_RULE_CREATE("NOTIFICATION_RULES", "CREATE", "Creating notification rule", "ID: %s, Name: %s"),
	NOTIFICATION_RULES_UPDATE("NOTIFICATION_RULES", "UPDATE", "Updating notification rules", "ID(s): %s, Name(s): %s"),
	NOTIFICATION_RULES_DELETE("NOTIFICATION_RULES", "DELETE", "Deleting notification rules", "ID(s): %s"),
	OUTBOUND_PLUGIN_CREATE("OUTBOUND_PLUGIN", "CREATE", "Creating outbound plugin", "ID: %s, Type: %s"),
	OUTBOUND_PLUGIN_UPDATE("OUTBOUND_PLUGIN", "UPDATE", "Updating outbound plugin", "ID: %s, Type: %s"),
	OUTBOUND_PLUGIN_DELETE("OUTBOUND_PLUGIN", "DELETE", "Deleting outbound plugin", "ID: %s"),
	PASSWORD_POLICY_UPDATE("PASSWORD_POLICY", "UPDATE", "Updating password policy", "ID: %s"),
	POLICY_CREATE("POLICY", "CREATE", "Creating policy", "ID: %s, Name: %s"),
	POLICY_UPDATE("POLICY", "UPDATE", "Updating policy", "ID: %s, Name: %s"),
	POLICY_DELETE("POLICY", "DELETE", "Deleting policy", "ID(s): %s, Name(s): %s"),
	POLICY_SET_DEFAULT("POLICY", "SET_DEFAULT", "Setting default policy", "ID: %s, Name: %s"),
	POLICY_APPLY("POLICY", "APPLY", "Applying policy", "ID: %s, Name: %s"),
	POLICY_APPLY_TO_GROUPS("POLICY", "APPLY_TO_GROUPS", "Applying to groups policy", "ID: %s, Name: %s"),
	POLICY_IMPORT("POLICY", "IMPORT", "Importing policy", "ID(s): %s, Name(s): %s"),
	PRIVILEGE_GRANTED("PRIVILEGE", "GRANTED", "Privilege granted to"),
	// purge audit
	PURGE("PURGE", "", "Purging: %s JobContext(s) that are older than the current retention setting of: %s days"),
	REPORT_DELETE("REPORT", "DELETE", "Deleting report(s)", "ID(s): %s"),
	REPORT_RE_GENERATION("REPORT", "RE_GENERATION", "Triggering to report", "ID: %s"),
	REPORT_SCHEDULE_UPDATE("REPORT_SCHEDULE", "UPDATE", "Updating report schedule", "ID: %s"),
	REPORT_SCHEDULE_DELETE("REPORT_SCHEDULE", "DELETE", "Deleting report schedule(s)", "ID(s): %s"),
	REPORT_TEMPLATE_UPDATE("REPORT_TEMPLATE", "UPDATE", "Create/Update report template", "ID: %s"),
	REPORT_TEMPLATE_DELETE("REPORT_TEMPLATE", "DELETE", "Deleting report template(s)", "ID(s): %s"),
	REPORT_TEMPLATE_IMPORT("REPORT_TEMPLATE", "IMPORT", "Importing report template(s)", "ID(s): %s"),
	RESOURCE_CREATE("RESOURCE", "CREATE", "Creating resource", "ID: %s, Name: %s"),
	RESOURCE_UPDATE("RESOURCE", "UPDATE", "Updating resource", "ID: %s, Name: %s"),
	RESOURCE_DELETE("RESOURCE", "DELETE", "Deleting resource(s)", "ID(s): %s, Name(s): %s"),
	RESOURCE_START_COLLECTING("RESOURCE", "START_COLLECTING", "Starting collect resource(s)", "ID(s): %s, Name(s): %s"),
	RESOURCE_STOP_COLLECTING("RESOURCE", "STOP_COLLECTING", "Stopping collect resource(s)", "ID(s): %s, Name(s): %s"),
	RESOURCE_START_MAINTENANCE("RESOURCE", "START_MAINTENANCE", "Starting maintenance resource(s)", "Duration: %s, ID(s): %s, Name(s): %s"),
	RESOURCE_STOP_MAINTENANCE("RESOURCE", "STOP_MAINTENANCE", "Stopping maintenance resource(s)", "ID(s): %s, Name(s): %s"),
	RESOURCE_DISCOVER("RESOURCE", "DISCOVER", "Discovering resource", "ID: %s, Name: %s"),
	RESOURCE_UPDATE_RELATIONSHIP("RESOURCE", "UPDATE_RELATIONSHIP", "Updating parent child relationship", "ParentID: %s, ChildrenID(s): %s"),
	ROLE_CREATE("ROLE", "CREATE", "Creating role", "Name: %s"),
	ROLE_UPDATE("ROLE", "UPDATE", "Updating role", "Name: %s"),
	ROLE_DELETE("ROLE", "DELETE", "Deleting role", "Name: %s"),
	ROLE_UPDATE_PRIVILEGE("ROLE", "UPDATE_PRIVILEGE", "Updating role privilege", "Name: %s"),
	/**
	 * Same message and parameter template as the rightsizing exclude entry. Only the category, and
	 * so the key "RECLAIM_EXCLUDE_VMS" versus "RIGHTSIZING_EXCLUDE_VMS", keeps them apart.
	 */
	RECLAIM_EXCLUDE_VMS("RECLAIM", "EXCLUDE_VMS", "Excluding VMs", "ID(s): %s, Name(s): %s"),
	RECLAIM_INCLUDE_VMS("RECLAIM", "INCLUDE_VMS", "Including VMs", "ID(s): %s, Name(s): %s"),
	RECOMMENDATION_CREATE("RECOMMENDATION", "CREATE", "Creating recommendation", "ID: %s, Description: %s"),
	RECOMMENDATION_UPDATE("RECOMMENDATION", "UPDATE", "Updating recommendation", "ID: %s, Description: %s"),
	RECOMMENDATION_DELETE("RECOMMENDATION", "DELETE", "Deleting recommendation(s)", "ID(s): %s"),
	RECOMMENDATION_IMPORT("RECOMMENDATION", "IMPORT", "Importing recommendation(s)", "ID(s): %s"),
	//REFLIB
	REFLIB_UPDATE("REFLIB", "UPDATE", "Reflib upload", "Update Response : %s"),
	RIGHTSIZING_EXCLUDE_VMS("RIGHTSIZING", "EXCLUDE_VMS", "Excluding VMs", "ID(s): %s, Name(s): %s"),
	RIGHTSIZING_INCLUDE_VMS("RIGHTSIZING", "INCLUDE_VMS", "Including VMs", "ID(s): %s, Name(s): %s"),
	SCHEDULE_ACTION_CREATE("SCHEDULE_ACTION", "CREATE", "Creating schedule action", "ID: %s, Name: %s, Type: %s"),
	SCHEDULE_ACTION_UPDATE("SCHEDULE_ACTION", "UPDATE", "Updating schedule action", "ID: %s, Name: %s, Type: %s"),
	SCHEDULE_ACTION_DELETE("SCHEDULE_ACTION", "DELETE", "Deleting schedule action", "ID: %s, Name: %s, Type: %s"),
	SCHEDULE_ACTION_ENABLE("SCHEDULE_ACTION", "ENABLE", "Enabling schedule action", "ID: %s, Name: %s, Type: %s"),
	SCHEDULE_ACTION_DISABLE("SCHEDULE_ACTION", "DISABLE", "Disabling schedule action", "ID: %s, Name: %s, Type: %s"),
	SSO_CREATE("SSO", "CREATE", "Creating SSO server"),
	SSO_UPDATE("SSO", "UPDATE", "Updating SSO server"),
	SSO_DELETE("SSO", "DELETE", "Deleting SSO server"),
	/**
	 * The parameter template is a bare "%s", so the whole parameter text is supplied as one value.
	 * The same holds for the disable, install and remove solution entries below.
	 */
	SOLUTION_ENABLE("SOLUTION", "ENABLE", "Triggering enable", "%s"),
	SOLUTION_DISABLE("SOLUTION", "DISABLE", "Triggering disable", "%s"),
	SOLUTION_INSTALL("SOLUTION", "INSTALL", "Triggering install", "%s"),
	SOLUTION_REMOVE("SOLUTION", "REMOVE", "Triggering remove", "%s"),
	SUPER_METRIC_CREATE("SUPER_METRIC", "CREATE", "Creating super metric", "ID: %s, Name: %s"),
	SUPER_METRIC_UPDATE("SUPER_METRIC", "UPDATE", "Updating super metric(s)", "ID(s): %s, Name(s): %s"),
	SUPER_METRIC_DELETE("SUPER_METRIC", "DELETE", "Deleting super metric(s)", "ID(s): %s, Name(s): %s"),
	SUPER_METRIC_IMPORT("SUPER_METRIC", "IMPORT", "Importing super metric(s)", "ID(s): %s, Name(s): %s"),
	SYMPTOM_DEFINITION_CREATE("SYMPTOM_DEFINITION", "CREATE", "Creating symptom definition", "ID: %s, Name: %s"),
	SYMPTOM_DEFINITION_UPDATE("SYMPTOM_DEFINITION", "UPDATE", "Updating symptom definition", "ID: %s, Name: %s"),
	SYMPTOM_DEFINITION_DELETE("SYMPTOM_DEFINITION", "DELETE", "Deleting symptom definition(s)", "ID(s): %s"),
	SYMPTOM_DEFINITION_IMPORT("SYMPTOM_DEFINITION", "IMPORT", "Importing symptom definition(s)", "ID(s): %s"),
	/**
	 * No placeholders and no parameter template, so the fixed message is the full text for this
	 * entry.
	 */
	TOKEN_AUTHORIZE("TOKEN", "AUTHORIZE", "Unauthorized agent denied"),
	USER_CREATE("USER", "CREATE", "Creating user(s)", "ID(s): %s, Name(s): %s, Source(s): %s"),
	USER_UPDATE("USER", "UPDATE", "Updating user(s)", "ID(s): %s, Name(s): %s, Source(s): %s"),
	USER_DELETE("USER", "DELETE", "Deleting user(s)", "ID(s): %s, Name(s): %s, Source(s): %s"),
	USER_IMPORT("USER", "IMPORT", "Importing user(s)", "ID(s): %s, Name(s): %s, Source(s): %s"),
	USER_PASSWORD_CHANGE("USER_PASSWORD", "CHANGE", "Changing user password"),
	/**
	 * The category is "USER", so the key is "USER_ARCHIVE", not USERS_ARCHIVE. The same applies to
	 * the remove-archived entry below, whose key is "USER_REMOVE_ARCHIVED".
	 */
	USERS_ARCHIVE("USER", "ARCHIVE", "Archiving user(s)", "ID(s): %s, Name(s): %s"),
	USERS_REMOVE_ARCHIVED("USER", "REMOVE_ARCHIVED", "Removing archived user(s)", "ID(s): %s"),
	USER_GROUP_CREATE("USER_GROUP", "CREATE", "Creating user group(s)", "ID(s): %s, Name(s): %s, Source(s): %s"),
	USER_GROUP_UPDATE("USER_GROUP", "UPDATE", "Updating user group(s)", "ID(s): %s, Name(s): %s, Source(s): %s"),
	USER_GROUP_DELETE("USER_GROUP", "DELETE", "Deleting user group(s)", "ID(s): %s, Name(s): %s, Source(s): %s"),
	USER_GROUP_IMPORT("USER_GROUP", "IMPORT", "Importing user group(s)", "ID(s): %s, Name(s): %s, Source(s): %s"),
	/**
	 * All six %s slots sit in the message: user ids, names and sources, then the group's id, name
	 * and source. There is no parameter template, so getParameters returns null here.
	 */
	USER_GROUP_ADD_USER("USER_GROUP", "ADD_USER", "Adding user(s) ID(s): %s, Name(s): %s, Source(s): %s to user group ID: %s, Name: %s, Source: %s"),
	USER_GROUP_REMOVE_USER("USER_GROUP", "REMOVE_USER", "Removing user(s) ID(s): %s, Name(s): %s, Source(s): %s from user group ID: %s, Name: %s, Source: %s"),
	/**
	 * The category is "VIEW_DEFINITION", so the three view entries have keys
	 * "VIEW_DEFINITION_UPDATE", "VIEW_DEFINITION_DELETE" and "VIEW_DEFINITION_IMPORT", not their
	 * constant names.
	 */
	VIEW_UPDATE("VIEW_DEFINITION", "UPDATE", "Create/Update view definition", "ID: %s"),
	VIEW_DELETE("VIEW_DEFINITION", "DELETE", "Deleting view definition(s)", "ID(s): %s"),
	VIEW_IMPORT("VIEW_DEFINITION", "IMPORT", "Importing view definition(s)", "ID(s): %s"),
	/**
	 * The action word is "PLACEMENT_INTENT", so the key is "WLP_PLACEMENT_INTENT". The disable
	 * entry below has key "WLP_DISABLE".
	 */
	WLP_INTENT_SET("WLP", "PLACEMENT_INTENT", "Setting up placement Intent", "ID: %s, Tagging Scope Key: %s"),
	WLP_INTENT_DISABLE("WLP", "DISABLE", "Disabling placement Intent", "ID: %s"),
	WLP_AUTOMATE("WLP", "AUTOMATE", "Automation of WLP", "ID: %s, Enabled: %s"),
	// Expired ActionSchedule Purge
	PURGE_EXPIRED_ACTION_SCHEDULE("PURGE", "",
			"Purging: %s ActionSchedule(s) that expired more than the current retention setting of: %s days"),
	// Invalid ActionSchedule Purge
	PURGE_INVALID_ACTION_SCHEDULE("PURGE", "",
			"Purging: %s ActionSchedule(s) that were scheduled on removed resources.");
	
	/**
	 * First part of the key returned by toString, and the grouping shared by related constants.
	 * For example, every dashboard entry uses "DASHBOARD".
	 */
	private final String category;
	/**
	 * Second part of the key. It may be empty, in which case the key is the category alone. It
	 * must not be null, because toString calls isEmpty on it.
	 */
	private final String action;
	/**
	 * Message template. It may contain %s placeholders, from none (as in "Log out") to six, which
	 * nothing in this enum fills.
	 */
	private final String message;
	/**
	 * Parameter template, or null for constants built with the three-argument constructor. Code
	 * reading it has to allow for null.
	 */
	private final String parameters;

	/**
	 * Stores all four values as given, with no checks. An empty or null message or parameters is
	 * kept as is.
	 */
	private AuditAction(String category, String action, String message, String parameters) {
		this.category = category;
		this.action = action;
		this.message = message;
		this.parameters = parameters;
	}

	/**
	 * Delegates with a null parameter template. Every constant declared with three arguments, such
	 * as AUTHENTICATION_LOGOUT, therefore reports null from getParameters.
	 */
	private AuditAction(String category, String action, String message) {
		this(category, action, message, null);
	}

	public String getCategory() {
		return category;
	}

	public String getAction() {
		return action;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Returns null for constants with no parameter template, and a template string otherwise.
	 */
	public String getParameters() {
		return parameters;
	}

	/**
	 * Despite its name, this takes one string, the combined key, and does a linear scan over
	 * values() comparing it with each constant's toString. It matches keys such as "COST_SAVE",
	 * not constant names. Java's valueOf is the way to go from a name. A null argument never
	 * equals a key, so it yields null. Matching is exact and case-sensitive: "dashboard_create"
	 * returns null.
	 */
	public static AuditAction getByCategoryAndAction(String strAuditAction) {
		for(AuditAction auditAction: AuditAction.values()) {
			if(auditAction.toString().equals(strAuditAction)) {
				return auditAction;
			}
		}

		// Reached when no key matches, including for a constant name whose key differs, such as
		// "USERS_ARCHIVE". Callers get null rather than an exception.
		return null;
	}

	@Override
	public String toString() {
		// This override replaces the default name-based string, so string concatenation and
		// logging of a constant show the key, not the name. With category "ALERT" and action
		// "DELETE" the result is "ALERT_DELETE". With category "PURGE" and action "" the check
		// succeeds and "PURGE" is returned, with no trailing underscore.
		if(action.isEmpty()) {
			return category;
		} else {
			return category + "_" + action;
		}
	}
}
