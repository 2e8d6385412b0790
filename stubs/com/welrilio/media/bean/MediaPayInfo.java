package com.welrilio.media.bean;

import com.galratro.core.common.bean.PayInfoV2;

/**
 * Stand-in of the media bridge's payment bean (see ZKMeidaManager): a payment as it is reported,
 * with the fields of the SDK's order.
 */
public class MediaPayInfo extends PayInfoV2 {
}
