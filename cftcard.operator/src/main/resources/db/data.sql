-- Seed data, loaded with the schema. The function names are the view names (see plugin.xml).
insert into cft_staff_info (id, name) values ('S1', '张三'), ('S2', '李四'), ('S3', '王五'), ('S4', '赵六'), ('S5', '孙七');
insert into cft_func_module (id, module_name) values ('M1', '系统管理'), ('M2', '会员管理');
insert into cft_function (id, func_index, func_name, module_id) values
  ('F2', 2, '操作员信息', 'M1'), ('F3', 3, '角色管理', 'M1'), ('F4', 4, '功能管理', 'M1'), ('F52', 52, '交接班信息', 'M1');
insert into cft_role (id, role_name, role_desc) values ('R1', '系统管理员', '可使用全部功能'), ('R2', '查询员', '只读查看操作员与交接班信息');
insert into cft_role_function (function_id, role_id, read_only) values
  ('F2', 'R1', '2'), ('F3', 'R1', '2'), ('F4', 'R1', '2'), ('F52', 'R1', '2'),
  ('F2', 'R2', '1'), ('F52', 'R2', '1');
insert into cft_operator (id, user_id, pwd, staff_id, create_time, last_login_time) values
  ('O1', 'admin', 'admin', 'S1', timestamp '2026-01-05 09:00:00', null),
  ('O2', 'query1', 'query1', 'S2', timestamp '2026-02-10 10:30:00', null),
  ('O3', 'cashier1', 'cashier1', 'S3', timestamp '2026-03-01 08:15:00', null);
insert into cft_operator_role (operator_id, role_id) values ('O1', 'R1'), ('O2', 'R2');
insert into cft_transfer_info (id, transfer_no, transfer_time, out_operator_id, in_operator_id, sum_charge, sum_trans_amt, sum_cost_reward, sum_acquire_reward) values
  ('T1', 'JJ20261201001', timestamp '2026-12-01 14:00:00', 'O3', 'O1', 1200.00, 860.50, 120, 86),
  ('T2', 'JJ20261201002', timestamp '2026-12-01 22:00:00', 'O1', 'O2', 300.00, 1520.00, 40, 152),
  ('T3', 'JJ20261202001', timestamp '2026-12-02 14:00:00', 'O2', 'O3', 0.00, 455.80, 0, 45);
