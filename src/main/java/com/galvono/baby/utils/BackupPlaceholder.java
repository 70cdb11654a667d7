/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.galvono.baby.utils;

public final class BackupPlaceholder {
}
