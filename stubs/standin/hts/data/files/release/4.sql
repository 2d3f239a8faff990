INSERT OR REPLACE INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.url.openAccount', '{{API_BASE}}pages/open_account.html');
INSERT OR REPLACE INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.url.depositsAndWithdrawal', '{{API_BASE}}pages/deposits_and_withdrawal.html');
INSERT OR REPLACE INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.url.openMarginAccount', '{{API_BASE}}pages/open_margin_account.html');
INSERT OR REPLACE INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.app.fx.packageName', 'standin.app.fx');
INSERT OR REPLACE INTO ApplicationProperty (applicationPropertyKey, applicationPropertyValue) VALUES ('pisa.app.future.packageName', 'standin.app.future');
