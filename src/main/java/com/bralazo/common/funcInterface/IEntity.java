package com.bralazo.common.funcInterface;

/**
 * 实体：LMDSDK 通过实体实现的 provider 接口调用其功能
 */
public interface IEntity {
}
