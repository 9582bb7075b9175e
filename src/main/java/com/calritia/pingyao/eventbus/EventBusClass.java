package com.calritia.pingyao.eventbus;

/**
 * EventBus事件
 */
public class EventBusClass {
}
