/*
 * Empty interface that declares no methods or constants.
 */
package com.example.ytds_yiti.user.info;

public interface ImModel {
}
