package com.vmware.vrops;

import com.vmware.vrops.logging.Logger;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Solution upgrade checker utility methods.
 * 
 */
public class SolutionUpgradeChecker {
   /**
    * Wait for no solution upgrades in progress. Checks once per second.
    * @return true if solution upgrade is completed, false if stopped or interrupted while waiting.
    */
   public static boolean waitForSolutionUpgrade(final Logger logger, final BooleanSupplier stopCondition) {
      // Counts one-second sleeps, so the waiting message is logged about once a minute, on every
      // 60th pass.
      int cnt = 0;
      // The marker is checked before the stop condition. A finished upgrade therefore returns true
      // even when stopping was requested, and the stop condition is first read after one sleep.
      do {
         if (!isReadyForUpgrade()) {
            logger.information("Solution upgrade completed.");
            return true;
         }
         cnt++;
         if (cnt % 60 == 0) {
            logger.information("Waiting for Solution upgrade...");
         }
         try {
            TimeUnit.MILLISECONDS.sleep(1000);
         } catch (InterruptedException e) {
            logger.debug("Was interrupted while sleeping.");
            return false;
         }
      } while (!stopCondition.getAsBoolean());
      return false;
   }

   /**
    * Returns if the solution upgrade wait marker file exists.
    * @return true if solution upgrade is still pending, false if its completed.
    */
   public static boolean isReadyForUpgrade() {
      // Requires the ANALYTICS_CONF system property. Returns true while the marker file still
      // exists.
      return Files.exists(Paths.get(System.getProperty("ANALYTICS_CONF"), "_wait_for_solution_upgrade"));
   }
}
