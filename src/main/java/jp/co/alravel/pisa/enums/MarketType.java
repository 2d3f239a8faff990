package jp.co.alravel.pisa.enums;

/**
 * 市場区分
 *
 */
public enum MarketType{

  /** 全部 */
  ALL,

  /** 東証１部 */
  TSE_1ST,

  /** 東証全部 */
  TSE_ALL,

  /** 新興市場 */
  EMERGING,

  /** N・F・S */
  N_F_S}
