/*
 * Expands textual IPv4 range expressions into an ordered list of distinct dotted-quad strings. The
 * public expander splits and parses each range and hands octet checks to a private helper, so bad
 * numbers and out-of-range values both surface as one IllegalArgumentException.
 */
package com.galvarex.alive.common.wmi.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NetworkDiscoveryUtils {

    /**
     * Private so the static-only utility is never instantiated.
     */
    private NetworkDiscoveryUtils() {
    }

    /**
     * Expands a comma-separated list of IPv4 ranges into individual addresses.
     * Each octet may be a single number or a "start-end" span, e.g. "10.0.1-2.1-254".
     * Duplicate addresses are added only once.
     */
    public static List<String> expandIPRange(String range) {
        List<String> results = new ArrayList<String>();
        Set<String> seen = new HashSet<String>();
        String[] ranges = range.split("[,]");

        for (int i = 0; i < ranges.length; i++) {
            String[] parts = ranges[i].split("[.]");
            // A dash at index 0 is not treated as a span: "-5" goes to the else branch, parses as
            // -5 and is rejected by parseOctet.
            int idx1 = parts[0].indexOf("-");
            int idx2 = parts[1].indexOf("-");
            int idx3 = parts[2].indexOf("-");
            int idx4 = parts[3].indexOf("-");
            int start1, end1, start2, end2, start3, end3, start4, end4;
            try {
                if (idx1 > 0) {
                    start1 = parseOctet(parts[0].substring(0, idx1));
                    end1 = parseOctet(parts[0].substring(idx1 + 1));
                } else {
                    start1 = end1 = parseOctet(parts[0]);
                }
                if (idx2 > 0) {
                    start2 = parseOctet(parts[1].substring(0, idx2));
                    end2 = parseOctet(parts[1].substring(idx2 + 1));
                } else {
                    start2 = end2 = parseOctet(parts[1]);
                }
                if (idx3 > 0) {
                    start3 = parseOctet(parts[2].substring(0, idx3));
                    end3 = parseOctet(parts[2].substring(idx3 + 1));
                } else {
                    start3 = end3 = parseOctet(parts[2]);
                }
                if (idx4 > 0) {
                    start4 = parseOctet(parts[3].substring(0, idx4));
                    end4 = parseOctet(parts[3].substring(idx4 + 1));
                } else {
                    start4 = end4 = parseOctet(parts[3]);
                }
            } catch (NumberFormatException e) {
                // Catches both non-numeric text and out-of-range octets, since parseOctet reports
                // range errors as NumberFormatException.
                throw new IllegalArgumentException("Unable to parse IP range '" + ranges[i] + "'.");
            }

            for (int o1 = start1; o1 <= end1; o1++) {
                for (int o2 = start2; o2 <= end2; o2++) {
                    for (int o3 = start3; o3 <= end3; o3++) {
                        for (int o4 = start4; o4 <= end4; o4++) {
                            String ip = String.valueOf(o1) + "." + String.valueOf(o2) + "." + String.valueOf(o3) + "." + String.valueOf(o4);

                            if (seen.add(ip)) {
                                results.add(ip);
                            }
                        }
                    }
                }
            }
        }

        return results;
    }

    private static int parseOctet(String value) {
        int octet = Integer.parseInt(value);
        // Keeps each octet within 0 to 255.
        if (octet < 0 || octet > 255) {
            throw new NumberFormatException("Octet out of range: " + value);
        }
        return octet;
    }
}
