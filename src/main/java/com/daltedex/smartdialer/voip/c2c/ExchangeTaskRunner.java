/*
 * Runnable that, when run, calls cancelExchange on the dialog reached through the held
 * ExchangeTask.
 */
package com.daltedex.smartdialer.voip.c2c;

class ExchangeTaskRunner implements Runnable
{
    final TrafficExchangeDialog.ExchangeTask task;

    ExchangeTaskRunner (TrafficExchangeDialog.ExchangeTask exchangetask)
    {
        task = exchangetask;
    }

    public void run()
    {
        task.exchangeDialog.cancelExchange();
    }
}
