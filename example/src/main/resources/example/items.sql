-- The table of the Items page with its sample rows; run on every connection, it creates them once.
CREATE TABLE IF NOT EXISTS ITEM (ID INT PRIMARY KEY, NAME VARCHAR(40), QTY INT) AS
SELECT * FROM (VALUES (1, 'Apple', 12), (2, 'Banana', 4), (3, 'Cherry', 250), (4, 'Date', 7),
    (5, 'Elderberry', 2), (6, 'Fig', 30), (7, 'Grape', 90)) T;
