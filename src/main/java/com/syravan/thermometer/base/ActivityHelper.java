package com.syravan.thermometer.base;

/**
 * The type of BaseActivity's helper field, which nothing sets or reads.
 */
class ActivityHelper {
}
