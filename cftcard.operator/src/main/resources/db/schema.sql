-- Tables of the operator back office; run once, when cft_operator is missing.
create table cft_staff_info (
  id varchar(40) primary key,
  name varchar(60) not null
);
create table cft_operator (
  id varchar(40) primary key,
  user_id varchar(15) not null,
  pwd varchar(15) not null,
  staff_id varchar(40),
  create_time timestamp,
  last_login_time timestamp
);
create table cft_role (
  id varchar(40) primary key,
  role_name varchar(20) not null,
  role_desc varchar(100)
);
create table cft_func_module (
  id varchar(40) primary key,
  module_name varchar(60) not null
);
create table cft_function (
  id varchar(40) primary key,
  func_index int not null,
  func_name varchar(60) not null,
  module_id varchar(40)
);
create table cft_operator_role (
  operator_id varchar(40) not null,
  role_id varchar(40) not null
);
create table cft_role_function (
  function_id varchar(40) not null,
  role_id varchar(40) not null,
  read_only varchar(1) not null
);
create table cft_transfer_info (
  id varchar(40) primary key,
  transfer_no varchar(30) not null,
  transfer_time timestamp not null,
  out_operator_id varchar(40),
  in_operator_id varchar(40),
  sum_charge decimal(12, 2) default 0 not null,
  sum_trans_amt decimal(12, 2) default 0 not null,
  sum_cost_reward int,
  sum_acquire_reward int
);
