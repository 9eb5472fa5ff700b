package com.example.ytds_yiti.user.info;

/**
 * CSActivity列表的数据，没有字段
 */
public class CSInfo {
}
