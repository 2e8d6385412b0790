package com.galratro.core.common.bean;

/**
 * A stored order as OrderDao.findAll reads it back: the fields of PayInfoV2.
 */
public class PayInfo extends PayInfoV2 {
}
