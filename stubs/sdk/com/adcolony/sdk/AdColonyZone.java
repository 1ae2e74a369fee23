package com.adcolony.sdk;

/** Stand-in for AdColony's SDK (an ad network no machine here reaches): an ad zone. */
public class AdColonyZone {
    AdColonyZone(String zoneId) {
    }
}
