/*
 * Generic response holder that pairs a payload of any type T with three int counters. It has only
 * accessors, so unset fields stay null or 0 until a setter or a deserializer fills them.
 */
package com.galbeto.party.model;

public class ResultModel<T> {
    private T list;
    private int balance;
    private int consume;
    private int mixid;

    public T getList() {
        return list;
    }

    public void setList(T list) {
        this.list = list;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getConsume() {
        return consume;
    }

    public int getMixid() {
        return mixid;
    }

    public void setMixid(int mixid) {
        this.mixid = mixid;
    }

    public void setConsume(int consume) {
        this.consume = consume;
    }
}
