package com.quavatro.cyvozo.common.widget.webkit;

import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebService;

/**
 * The web service WebServiceModule registers; the pages themselves open through InKeWebActivity.
 */
class WebServiceImpl implements WebService {
}
