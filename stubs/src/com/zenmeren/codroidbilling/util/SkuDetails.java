package com.zenmeren.codroidbilling.util;

public class SkuDetails {
}
