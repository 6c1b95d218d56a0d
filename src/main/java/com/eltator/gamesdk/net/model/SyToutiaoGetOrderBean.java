/*
 * Has no fields, so when used as a Callback type its onNext only signals code 1.
 */
package com.eltator.gamesdk.net.model;

public class SyToutiaoGetOrderBean {
}
