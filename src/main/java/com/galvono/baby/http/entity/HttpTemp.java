package com.galvono.baby.http.entity;

/**
 * The result of {@code vip/getVipInfo}: the callers only check that one is present (a refundable
 * VIP order exists), so it carries no fields they read.
 */
public class HttpTemp {
}
