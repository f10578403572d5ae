/*
 * Builds one shared AdapterDescribe when the class loads. It wraps a single English name entry
 * with key 1 in a language-keyed list and passes it with the key OPEN_API and the value 3.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.util.ArrayList;
import java.util.List;

public class OpenAPIAdapterDescribe {
   
   private static final long serialVersionUID = 6403552658096799123L;
   
   public static final String KEY = "OPEN_API";
   /**
    * Pads a number to three digits: 7 gives "OpenAPIResourceKind-007".
    */
   public static final String RESOURCE_KIND_KEY_FORMAT = "OpenAPIResourceKind-%03d";
   
   @Deprecated
   public static final String ENGLISH_LANG_CODE = "en";
   private static final Integer NAME_KEY = 1;
   private static final String NAME_SHORT_DESC = "Open Data Importer";
   private static final String NAME_LONG_DESC = "Allows data to be pushed into Alive using RMI.";
   private static final List<MultiLanguageDescriptionsDescribe> NAMES_MAP = new ArrayList<>();
   public static final AdapterDescribe INSTANCE;
   
   static {
      
      final List<NameDescribe> nameDescribes = new ArrayList<>();
      
      nameDescribes.add(new NameDescribe(NAME_SHORT_DESC, NAME_LONG_DESC, NAME_KEY));
      final MultiLanguageDescriptionsDescribe enDescribe = new MultiLanguageDescriptionsDescribe(ENGLISH_LANG_CODE, nameDescribes);
      NAMES_MAP.add(enDescribe);

      INSTANCE = new AdapterDescribe(KEY, NAME_KEY, NAMES_MAP, 3);
            
   }
   
   private OpenAPIAdapterDescribe() {
      // to avoid instantiation outside the class
   }
}
