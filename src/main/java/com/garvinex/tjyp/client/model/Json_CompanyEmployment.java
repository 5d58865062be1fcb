package com.garvinex.tjyp.client.model;

/**
 * The jobs of one company as the public company page gets them: the same shape as Json_JobItem
 * (companyid, companyname, joblist).
 */
public class Json_CompanyEmployment extends Json_JobItem {
}
