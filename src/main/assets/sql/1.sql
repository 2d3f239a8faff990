CREATE TABLE ApplicationProperty (applicationPropertyKey TEXT NOT NULL PRIMARY KEY, applicationPropertyValue TEXT);
CREATE TABLE Exchange (exchangeCode TEXT NOT NULL PRIMARY KEY, exchangeName TEXT, exchangeNameShort TEXT);
CREATE TABLE Market (exchangeCode TEXT NOT NULL, marketCode TEXT NOT NULL, marketName TEXT, marketNameEng TEXT, PRIMARY KEY (exchangeCode, marketCode));
CREATE TABLE Industry (industryCode TEXT NOT NULL PRIMARY KEY, industryName TEXT);
CREATE TABLE PriceUnit (exchangeCode TEXT NOT NULL, unitType TEXT NOT NULL, threshold INTEGER NOT NULL, unit TEXT NOT NULL, PRIMARY KEY (exchangeCode, unitType, threshold));
CREATE TABLE Stock (stockCode TEXT NOT NULL, exchangeCode TEXT NOT NULL, stockName TEXT, stockNameShort TEXT, stockNameFullWidthKana TEXT, marketCode TEXT, primaryExchangeCode TEXT, industryCode TEXT, loanTradableType TEXT, unitType TEXT, PRIMARY KEY (stockCode, exchangeCode));
CREATE TABLE StockSearchKeyword (stockCode TEXT NOT NULL, keyword TEXT);
CREATE INDEX StockSearchKeyword_stockCode ON StockSearchKeyword (stockCode);
CREATE TABLE StockIndex (stockCode TEXT NOT NULL PRIMARY KEY, exchangeCode TEXT, securityCode TEXT, indexName TEXT, countryCode TEXT, countryName TEXT, displayDigit INTEGER, displayIndexCode TEXT);
CREATE TABLE Future (futureCode TEXT NOT NULL, exchangeCode TEXT NOT NULL, securityCode TEXT, displayDigit INTEGER, futureName TEXT, futureNameShort TEXT, contractMonth TEXT, displayFutureCode TEXT, PRIMARY KEY (futureCode, exchangeCode));
CREATE TABLE ForeignExchange (currencyPairCode TEXT NOT NULL PRIMARY KEY, currencyPairName TEXT, quoteDigit INTEGER, fractionDigit INTEGER);
CREATE TABLE NewsCategory (newsSourceId TEXT NOT NULL, newsCategoryId TEXT NOT NULL, newsSourceName TEXT, newsCategoryName TEXT, sortOrder INTEGER, PRIMARY KEY (newsSourceId, newsCategoryId));
CREATE TABLE MonexReportCategory (categoryId TEXT NOT NULL PRIMARY KEY, categoryName TEXT, reportUrl TEXT, sortOrder INTEGER);
CREATE TABLE SymbolGroup (groupId TEXT NOT NULL PRIMARY KEY, groupName TEXT, sortOrder INTEGER, systemGroupFlag INTEGER NOT NULL DEFAULT 0);
CREATE TABLE SymbolGroupSymbolBind (groupId TEXT NOT NULL, symbolCode TEXT NOT NULL, exchangeCode TEXT, symbolType TEXT NOT NULL, sortOrder INTEGER);
CREATE INDEX SymbolGroupSymbolBind_groupId ON SymbolGroupSymbolBind (groupId);
CREATE TABLE SymbolSearchHistory (symbolCode TEXT NOT NULL, exchangeCode TEXT NOT NULL, updateDatetime TEXT NOT NULL, symbolType TEXT NOT NULL, PRIMARY KEY (symbolCode, exchangeCode));
CREATE TABLE TechnicalSetting (barType TEXT NOT NULL, technicalIndexType TEXT NOT NULL, parameterName TEXT NOT NULL, userSettingValue INTEGER NOT NULL, defaultSettingValue INTEGER NOT NULL, PRIMARY KEY (barType, technicalIndexType, parameterName));
INSERT INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.chart.setting.selected.barType', 'DAY');
INSERT INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.chart.setting.show.hSlider', 'true');
INSERT INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.chart.setting.show.vSlider', 'true');
INSERT INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.chart.setting.show.allData', 'true');
INSERT INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.chart.setting.fix.yAxis', 'false');
INSERT INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.chart.setting.selected.indicator.main', 'SMA');
INSERT INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.chart.setting.selected.indicator.sub', 'MACD');
INSERT INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.saved.menuType', 'ICON');
INSERT INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.sorType.default', 'OFF');
INSERT INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.saved.twoWayTradeType', 'EQUITY');
INSERT INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.saved.twoWayOrderPriceType', 'LIMIT');
INSERT INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.ranking.search.condition.marketType', 'ALL');
INSERT INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.ranking.search.condition.rankingType', 'CHANGE_RATIO_UP_LAST_CLOSE');
INSERT INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.saved.currencyPairConfig', '');
INSERT INTO SymbolGroup (groupId, groupName, sortOrder, systemGroupFlag) VALUES ('0', 'グループ1', 0, 0);
INSERT INTO SymbolGroup (groupId, groupName, sortOrder, systemGroupFlag) VALUES ('1', 'グループ2', 1, 0);
INSERT INTO SymbolGroup (groupId, groupName, sortOrder, systemGroupFlag) VALUES ('2', 'グループ3', 2, 0);
INSERT INTO SymbolGroup (groupId, groupName, sortOrder, systemGroupFlag) VALUES ('3', 'グループ4', 3, 0);
INSERT INTO SymbolGroup (groupId, groupName, sortOrder, systemGroupFlag) VALUES ('4', 'グループ5', 4, 0);
INSERT INTO SymbolGroup (groupId, groupName, sortOrder, systemGroupFlag) VALUES ('5', 'グループ6', 5, 0);
INSERT INTO SymbolGroup (groupId, groupName, sortOrder, systemGroupFlag) VALUES ('6', 'グループ7', 6, 0);
INSERT INTO SymbolGroup (groupId, groupName, sortOrder, systemGroupFlag) VALUES ('7', 'グループ8', 7, 0);
INSERT INTO SymbolGroup (groupId, groupName, sortOrder, systemGroupFlag) VALUES ('8', 'グループ9', 8, 0);
INSERT INTO SymbolGroup (groupId, groupName, sortOrder, systemGroupFlag) VALUES ('9', 'グループ10', 9, 0);
INSERT INTO TechnicalSetting (barType, technicalIndexType, parameterName, userSettingValue, defaultSettingValue)
 SELECT b.barType, p.technicalIndexType, p.parameterName, p.settingValue, p.settingValue
 FROM (SELECT 'TICK' AS barType
  UNION ALL SELECT 'MINUTE'
  UNION ALL SELECT 'FIVE_MINUTES'
  UNION ALL SELECT 'FIFTEEN_MINUTES'
  UNION ALL SELECT 'THIRTY_MINUTES'
  UNION ALL SELECT 'HOUR'
  UNION ALL SELECT 'FOUR_HOUR'
  UNION ALL SELECT 'EIGHT_HOUR'
  UNION ALL SELECT 'DAY'
  UNION ALL SELECT 'WEEK'
  UNION ALL SELECT 'MONTH'
 ) b,
 (SELECT 'SMA' AS technicalIndexType, 'MA1_LENGTH' AS parameterName, 5 AS settingValue
  UNION ALL SELECT 'SMA', 'MA2_LENGTH', 25
  UNION ALL SELECT 'SMA', 'MA3_LENGTH', 75
  UNION ALL SELECT 'SMA', 'MA1_ENABLED', 1
  UNION ALL SELECT 'SMA', 'MA2_ENABLED', 1
  UNION ALL SELECT 'SMA', 'MA3_ENABLED', 1
  UNION ALL SELECT 'EMA', 'EMA1_LENGTH', 5
  UNION ALL SELECT 'EMA', 'EMA2_LENGTH', 25
  UNION ALL SELECT 'EMA', 'EMA3_LENGTH', 75
  UNION ALL SELECT 'EMA', 'EMA1_ENABLED', 1
  UNION ALL SELECT 'EMA', 'EMA2_ENABLED', 1
  UNION ALL SELECT 'EMA', 'EMA3_ENABLED', 1
  UNION ALL SELECT 'BOLLINGER_BANDS', 'BOLLINGER_LENGTH', 25
  UNION ALL SELECT 'BOLLINGER_BANDS', 'BOLLINGER_STD_DEV', 1
  UNION ALL SELECT 'BOLLINGER_BANDS', 'BOLLINGER_STD_DEV2', 2
  UNION ALL SELECT 'BOLLINGER_BANDS', 'BOLLINGER_STD_DEV3', 3
  UNION ALL SELECT 'BOLLINGER_BANDS', 'BOLLINGER_SMA_ENABLED', 1
  UNION ALL SELECT 'BOLLINGER_BANDS', 'BOLLINGER_BAND1_ENABLED', 1
  UNION ALL SELECT 'BOLLINGER_BANDS', 'BOLLINGER_BAND2_ENABLED', 1
  UNION ALL SELECT 'BOLLINGER_BANDS', 'BOLLINGER_BAND3_ENABLED', 1
  UNION ALL SELECT 'SUPER_BOLLINGER_BANDS', 'SUPER_BOLLINGER_LENGTH', 21
  UNION ALL SELECT 'SUPER_BOLLINGER_BANDS', 'SUPER_BOLLINGER_STD_DEV', 1
  UNION ALL SELECT 'SUPER_BOLLINGER_BANDS', 'SUPER_BOLLINGER_STD_DEV2', 2
  UNION ALL SELECT 'SUPER_BOLLINGER_BANDS', 'SUPER_BOLLINGER_STD_DEV3', 3
  UNION ALL SELECT 'SUPER_BOLLINGER_BANDS', 'SUPER_BOLLINGER_DELAYED_SPAN', 21
  UNION ALL SELECT 'SUPER_BOLLINGER_BANDS', 'SUPER_BOLLINGER_SMA_ENABLED', 1
  UNION ALL SELECT 'SUPER_BOLLINGER_BANDS', 'SUPER_BOLLINGER_BAND1_ENABLED', 1
  UNION ALL SELECT 'SUPER_BOLLINGER_BANDS', 'SUPER_BOLLINGER_BAND2_ENABLED', 1
  UNION ALL SELECT 'SUPER_BOLLINGER_BANDS', 'SUPER_BOLLINGER_BAND3_ENABLED', 1
  UNION ALL SELECT 'SUPER_BOLLINGER_BANDS', 'SUPER_BOLLINGER_DELAYED_SPAN_ENABLED', 1
  UNION ALL SELECT 'ICHIMOKU', 'ICHIMOKU_TENKAN_LENGTH', 9
  UNION ALL SELECT 'ICHIMOKU', 'ICHIMOKU_KIJUN_LENGTH', 26
  UNION ALL SELECT 'ICHIMOKU', 'ICHIMOKU_SENKOU_SPAN2_LENGTH', 52
  UNION ALL SELECT 'SPAN_MODEL', 'SPAN_MODEL_TENKAN_LENGTH', 9
  UNION ALL SELECT 'SPAN_MODEL', 'SPAN_MODEL_KIJUN_LENGTH', 26
  UNION ALL SELECT 'SPAN_MODEL', 'SPAN_MODEL_SENKOU_SPAN2_LENGTH', 52
  UNION ALL SELECT 'HL_BANDS', 'HL_BANDS_LENGTH', 20
  UNION ALL SELECT 'DMI', 'DMI_DI_LENGTH', 14
  UNION ALL SELECT 'DMI', 'DMI_ADX_LENGTH', 14
  UNION ALL SELECT 'DMI', 'DMI_DI_ENABLED', 1
  UNION ALL SELECT 'DMI', 'DMI_ADX_ENABLED', 1
  UNION ALL SELECT 'RSI', 'RSI1_LENGTH', 9
  UNION ALL SELECT 'RSI', 'RSI2_LENGTH', 14
  UNION ALL SELECT 'RSI', 'RSI3_LENGTH', 22
  UNION ALL SELECT 'RSI', 'RSI1_ENABLED', 1
  UNION ALL SELECT 'RSI', 'RSI2_ENABLED', 1
  UNION ALL SELECT 'RSI', 'RSI3_ENABLED', 0
  UNION ALL SELECT 'RSI', 'RSI_TOOBUY_VALUE', 70
  UNION ALL SELECT 'RSI', 'RSI_TOOSELL_VALUE', 30
  UNION ALL SELECT 'MACD', 'MACD_SHORT_EMA_LENGTH', 12
  UNION ALL SELECT 'MACD', 'MACD_LONG_EMA_LENGTH', 26
  UNION ALL SELECT 'MACD', 'MACD_SIGNAL_EMA_LENGTH', 9
  UNION ALL SELECT 'MACD', 'MACD_SIGNAL_ENABLED', 1
  UNION ALL SELECT 'STOCHASTICS', 'SLOW_STOCHASTICS_HL_LENGTH', 9
  UNION ALL SELECT 'STOCHASTICS', 'SLOW_STOCHASTICS_D_LENGTH', 3
  UNION ALL SELECT 'STOCHASTICS', 'SLOW_STOCHASTICS_SLOW_D_LENGTH', 3
  UNION ALL SELECT 'STOCHASTICS', 'SLOW_STOCHASTICS_K_ENABLED', 1
  UNION ALL SELECT 'STOCHASTICS', 'SLOW_STOCHASTICS_PD_ENABLED', 1
  UNION ALL SELECT 'STOCHASTICS', 'SLOW_STOCHASTICS_SLOWPD_ENABLED', 1
  UNION ALL SELECT 'STOCHASTICS', 'SLOW_STOCHASTICS_TOO_BUY_VALUE', 80
  UNION ALL SELECT 'STOCHASTICS', 'SLOW_STOCHASTICS_TOO_SELL_VALUE', 20
  UNION ALL SELECT 'RCI', 'RCI1_LENGTH', 9
  UNION ALL SELECT 'RCI', 'RCI2_LENGTH', 26
  UNION ALL SELECT 'RCI', 'RCI3_LENGTH', 52
  UNION ALL SELECT 'RCI', 'RCI1_ENABLED', 1
  UNION ALL SELECT 'RCI', 'RCI2_ENABLED', 1
  UNION ALL SELECT 'RCI', 'RCI3_ENABLED', 0
  UNION ALL SELECT 'RCI', 'RCI_TOO_BUY_VALUE', 80
  UNION ALL SELECT 'RCI', 'RCI_TOO_SELL_VALUE', -80
  UNION ALL SELECT 'PSYCHOLOGICAL_LINE', 'PSYCHOLOGICAL_LINE_LENGTH', 12
  UNION ALL SELECT 'HV', 'HV_LENGTH', 20
 ) p;
