CREATE TABLE folders (folder_index TEXT NOT NULL PRIMARY KEY, folder_name TEXT, folder_no INTEGER);
CREATE TABLE stocks (exchange_code TEXT NOT NULL, product_code TEXT NOT NULL, product_name TEXT, folder_index TEXT, stock_no INTEGER);
