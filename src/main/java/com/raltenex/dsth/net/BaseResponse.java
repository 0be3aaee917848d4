package com.raltenex.dsth.net;

/**
 * description : Base
 */

public class BaseResponse {
}
