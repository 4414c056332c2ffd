/*
 * Keeps cached media in memory as one growing byte array behind the CacheSource interface. Each
 * write copies the whole array into a larger one and swaps the volatile reference, so a reader
 * sees either the old array or the new one, never a half-filled one. open marks the source
 * complete, and isClosed reports that flag.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.ad.videocache.ProxyCacheException;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import mimo_1011.strings.codec.StringDecoder;

public class ByteArrayProxySource implements CacheSource {

  private volatile byte[] data;
  private volatile boolean complete; // 标记是否加载完成

  public ByteArrayProxySource() {
    this(new byte[0]); // 默认构造函数，创建空数据
  }

  public ByteArrayProxySource(byte[] data) {
    this.data = ProxyUtils.checkNotNull(data); // 检查数据合法性
  }


  @Override public void write(byte[] buffer, int length) throws ProxyCacheException {
    ProxyUtils.checkNotNull(data); // 确保数据非空

    ProxyUtils.checkArgument(length >= 0 && length <= buffer.length); // 检查长度合法性

    // Growing by exactly length each time means every write recopies all earlier data; three
    // writes of 10 bytes copy 0, 10 and then 20 existing bytes.
    byte[] newData = Arrays.copyOf(data, data.length + length); // 创建新数组，扩展容量

    System.arraycopy(buffer, 0, newData, data.length, length); // 复制数据

    data = newData; // 更新内部变量
  }


  @Override public int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
    // Reading at or past the end returns -1 as end of data. With 100 bytes stored, offset 100
    // returns -1, and offset 90 with length 20 returns at most 10 bytes.
    if (offset >= data.length) { // 检查偏移量是否越界
      return -1;
    }
    if (offset > Integer.MAX_VALUE) { // 检查偏移量是否超过最大值
      throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + offset);
    }

    // The stream reads the array reference taken here, so a write that runs during this call does
    // not change what it returns.
    ByteArrayInputStream inputStream = new ByteArrayInputStream(data); // 创建输入流
    inputStream.skip(offset); // 跳到指定偏移量
    return inputStream.read(buffer, 0, length); // 从指定偏移量读取指定长度数据
  }


  @Override public long length() throws ProxyCacheException {
    return data.length; // 获取数据长度
  }


  @Override public void close() throws ProxyCacheException {
    // 无需关闭操作
  }

  @Override public boolean isClosed() {
    return complete; // 返回加载完成状态
  }

  @Override public void open() {
    complete = true; // 设置加载完成状态
  }

}
