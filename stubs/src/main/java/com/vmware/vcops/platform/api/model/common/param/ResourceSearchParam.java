// Stand-in for the monitoring server's ResourceSearchParam: the keys a resource search matches on.
package com.vmware.vcops.platform.api.model.common.param;

import java.util.Arrays;
import java.util.List;

public class ResourceSearchParam {
    public enum ResourceField {
        RESOURCE_NAME
    }

    public static class SearchKey {
        public final String value;
        public final ResourceField field;

        public SearchKey(String value, ResourceField field) {
            this.value = value;
            this.field = field;
        }
    }

    public static class SearchKeys {
        public final List<SearchKey> keys;

        public SearchKeys(SearchKey... keys) {
            this.keys = Arrays.asList(keys);
        }
    }
}
