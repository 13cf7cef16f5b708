DROP TABLE IF EXISTS process;
CREATE TABLE process (id INTEGER PRIMARY KEY, name VARCHAR(40), started TIMESTAMP, amount DECIMAL(10, 2));
INSERT INTO process VALUES
   (1, 'Order intake', TIMESTAMP '2026-01-05 09:30:00', 120.50),
   (2, 'Credit check', TIMESTAMP '2026-01-05 10:15:00', 45.00),
   (3, 'Shipment', TIMESTAMP '2026-01-06 14:00:00', 310.25),
   (4, 'Invoice', NULL, 80.00);
