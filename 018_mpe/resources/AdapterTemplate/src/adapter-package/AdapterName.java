package ${packageName};

/**
 * Entry class of the ${adapterName} adapter. Describe its object types in conf/describe.xml, then collect them
 * here with the adapter SDK.
 */
public class ${adapterName} {
}
