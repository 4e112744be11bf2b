// Stand-in for the Google Play billing helper: the details of a sku (this stand-in never has any).
package com.zenmeren.codroidbilling.util;

public class SkuDetails {
}
